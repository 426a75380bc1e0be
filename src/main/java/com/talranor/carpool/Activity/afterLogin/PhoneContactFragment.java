/*
 * Asks the user to confirm their contact phone after login, prefilled from the session user. On
 * save, an unchanged number goes straight to the driver/passenger step. A changed number is sent
 * through UserUpdater; on a JSON result, only the returned contact is copied onto the session
 * user, which is saved before the activity moves on. An error result is only logged, so the screen
 * stays put. The host activity must be a PostLoginPopupActivity, since it is cast to that type.
 */
package com.talranor.carpool.Activity.afterLogin;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.profile.User;
import com.talranor.carpool.session.SessionManager;
import com.talranor.carpool.utils.accountkit.api.UserUpdater;
import com.talranor.carpool.utils.helpers.ViewUtils;

import org.json.JSONObject;

public class PhoneContactFragment extends Fragment {
    View rootView;
    User user;
    PostLoginPopupActivity popupActivity;
    EditText phoneField;
    Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Detaches a view kept from an earlier onCreateView before a new one is inflated.
        ViewUtils.removeFromParent(rootView);
        rootView = inflater.inflate(R.layout.pop_up_contact_dialog, container, false);

        context = getActivity();
        user = SessionManager.getUser(context);
        popupActivity = (PostLoginPopupActivity) getActivity();
        // Any exception while binding views is printed, and the inflated view is still returned.
        try {
            phoneField = (EditText) rootView.findViewById(R.id.phone);
            phoneField.setText(user.getContact());
            Button btn_single = (Button) rootView.findViewById(R.id.save);
            btn_single.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        if (isPhoneChanged(user, phoneField)) {
                            verifyPhone();
                        } else {
                            popupActivity.toggleDriverPassengerFragment();
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }

                public void verifyPhone() {
                    String phone = phoneField.getText().toString();
                    UserUpdater userUpdater = new UserUpdater(context);
                    UserUpdater.UpdateCallback callback = new UserUpdater.UpdateCallback() {
                        @Override
                        public void onJsonResult(JSONObject object) {
                            // The User built from the server response is used only for its
                            // contact; every other field of the session user stays as it was.
                            User newUser = new User(object);
                            onPhoneVerified(newUser);
                        }

                        @Override
                        public void onResult(Object object) {
                            // On this error path the screen does not advance, and the user can
                            // edit the number and save again.
                            Log.e("TAG", "onErrorResponse: " + object.toString());
                        }
                    };
                    userUpdater.updateUser(phone, callback, user);
                }

                public void onPhoneVerified(User user1) {
                    try {
                        user.setContact(user1.getContact());
                        SessionManager.saveUser(context, user);
                        popupActivity.toggleDriverPassengerFragment();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    // True when the entered phone differs from the stored contact.
    boolean isPhoneChanged(User user, EditText phoneField) {
        // The stored contact is trimmed but the typed text is not, and letter case is ignored. For
        // example, stored "123 " against typed "123" counts as unchanged, while typed " 123"
        // counts as changed.
        return !user.getContact().trim().equalsIgnoreCase(phoneField.getText().toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ViewUtils.removeFromParent(rootView);
    }
}
