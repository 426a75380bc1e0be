/* Stand-in for Account Kit's AccountKitCallback: the answer of an Account Kit request. */
package com.facebook.accountkit;

public interface AccountKitCallback<RESULT> {
    void onSuccess(RESULT result);

    void onError(AccountKitError error);
}
