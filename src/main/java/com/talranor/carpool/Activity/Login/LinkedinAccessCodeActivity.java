/*
 * Shows LinkedIn's authorization page in a WebView and returns the authorization code to the
 * activity that started it. A random state value is placed in the request URL. Every finished page
 * is then checked for a code whose state matches and whose scheme and host match the configured
 * redirect URL. On a match the code is returned as the "code" extra with RESULT_OK and the screen
 * closes.
 */
package com.talranor.carpool.Activity.Login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talranor.carpool.Activity.R;
import com.talranor.carpool.utils.constants.ServerConfig;

import java.math.BigInteger;
import java.security.SecureRandom;

public class LinkedinAccessCodeActivity extends AppCompatActivity {
    @BindView(R.id.wv)
    WebView webView;

    Context context;
    /**
     * Holds 130 random bits written in base 32, created fresh for each activity instance, so a
     * code is accepted only from a redirect answering this particular request.
     */
    private final String state = new BigInteger(130, new SecureRandom()).toString(32);

    /**
     * Only state, scheme and authority are compared (scheme and host without regard to case), not
     * the path; if the configured redirect URL has no scheme or authority, nothing ever matches.
     */
    private boolean isAuthRedirect(Uri uri) {
        Uri redirect = Uri.parse(ServerConfig.getLinkedInAuthUrl());
        return state.equals(uri.getQueryParameter("state"))
                && redirect.getScheme() != null && redirect.getScheme().equalsIgnoreCase(uri.getScheme())
                && redirect.getAuthority() != null && redirect.getAuthority().equalsIgnoreCase(uri.getAuthority());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkedin_access_code);
        ButterKnife.bind(this);
        context=this;

        // The redirect_uri here must equal the one LoginActivity sends with the code in
        // onActivityResult; both come from ServerConfig.getLinkedInAuthUrl().
        String url=ServerConfig.getLinkedInAuthorizationUrl()+"?client_id="+ ServerConfig.getLinkedInClientId()+"&redirect_uri="+ ServerConfig.getLinkedInAuthUrl()+"&response_type=code&state="+state+"&scope=r_liteprofile%20r_emailaddress";
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the redirect page carries the authorization code for this request, hand it back to the caller
                Uri uri = Uri.parse(url);
                String code = uri.getQueryParameter("code");
                if(code!=null&&!code.isEmpty()&&isAuthRedirect(uri)){
                    Intent intent=new Intent();
                    intent.putExtra("code",code);
                    // LoginActivity reads this under request code 123; if the user leaves without
                    // reaching the redirect, no result is set and its data arrives null.
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });

    }
}
