/*
 * Shares a link with a quote through the Facebook share dialog, shown over the given activity.
 * With no current access token, share first registers a login callback on the callback manager
 * held in GlobalVariable, then starts a web-only login that asks for publish_actions; the dialog
 * is shown from that callback's onSuccess. With a token, the dialog is shown at once. Under the
 * Facebook SDK, the login result reaches onSuccess only if the activity's onActivityResult is
 * passed to that same callback manager.
 */
package com.brinenia.sawellplus.commonElement;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.brinenia.sawellplus.GlobalVariable;

import java.util.Arrays;

public class FacebookCTRLer {

    /**
     * Supplies the callbackManager that the login callback is registered on.
     */
    private GlobalVariable globalVariable;
    private Activity activity;

    public FacebookCTRLer(Activity activity, GlobalVariable globalVariable){
        this.activity = activity;
        this.globalVariable = globalVariable;
    }

    /**
     * imageURL becomes the link's content URL and message its quote.
     */
    public void share(final String message, final String imageURL){
        if(AccessToken.getCurrentAccessToken() == null){
            Log.i("AccessToken.getCurrentAccessToken()", "Null");
            // Log in first, then share once the login succeeds
            LoginManager.getInstance().registerCallback(globalVariable.callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            ShareDialog shareDialog = new ShareDialog(activity);
                            // If the dialog cannot show link content, nothing is shared and no
                            // error is reported.
                            if (ShareDialog.canShow(ShareLinkContent.class)) {
                                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                                        .setContentUrl(Uri.parse(imageURL))
                                        .setQuote(message)
                                        .build();
                                shareDialog.show(linkContent);
                            }
                        }

                        // Cancel and error are ignored, so a failed or cancelled login shares
                        // nothing and gives the user no feedback.
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(FacebookException exception) {
                        }
                    });
            // WEB_ONLY makes login run in a web dialog rather than the Facebook app.
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
            LoginManager.getInstance().logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
        }else{
            Log.i("AccessToken.getCurrentAccessToken()", "Not Null");
            // This builds the same content as the onSuccess path, without a login step.
            ShareDialog shareDialog = new ShareDialog(activity);
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent linkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(imageURL))
                        .setQuote(message)
                        .build();
                shareDialog.show(linkContent);
            }
        }

    }
}
