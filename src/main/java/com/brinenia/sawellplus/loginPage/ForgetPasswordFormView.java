/*
 * Shows a password-reset popup inside a TransparentPanel on the login activity and sends the typed
 * address to SAWellManager. Init first hides the register form and empties license_form, then
 * builds the title, the Cancel and Done buttons, a hint and an email field into it, and finally
 * shows and animates the panel. Cancel just hides the panel. Done shows a loading indicator, runs
 * the request on a new thread and posts the boolean outcome back through a Handler. The Handler
 * then dismisses the loading indicator and shows a success or not-found dialog, and it closes the
 * panel only on success.
 */
package com.brinenia.sawellplus.loginPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.TransparentPanel;

public class ForgetPasswordFormView {

    private Activity activity;
    private GlobalVariable globalVariable;
    private TransparentPanel popupPanel;
    private Animation poppupShowAnimation;
    private Animation poppupHideAnimation;
    private LoadingUI loadingCTRLer;
    /**
     * Holds the same object as activity, typed as LoginPage.
     */
    private LoginPage loginPageCTRLer;


    /**
     * Taking a LoginPage lets the form look up register_form and license_form with findViewById on
     * that activity's layout.
     */
    public ForgetPasswordFormView(LoginPage targetActivity, GlobalVariable gv, TransparentPanel targetPanel, Animation showAnimation, Animation hideAnimation) {
        this.activity = targetActivity;
        this.globalVariable = gv;
        this.popupPanel = targetPanel;
        this.poppupShowAnimation = showAnimation;
        this.poppupHideAnimation = hideAnimation;
        this.loginPageCTRLer = targetActivity;
        // One loading indicator is created per form and reused by every Done press, which shows it
        // before the request and dismisses it when the reply arrives.
        loadingCTRLer = new LoadingUI(activity);
    }

    /**
     * Order matters: the cleanup must empty license_form before showPasswordForm adds to it, and
     * the panel is made visible before its show animation starts.
     */
    public void Init() {
        cleanPasswordForm();
        showPasswordForm();
        popupPanel.setVisibility(View.VISIBLE);
        popupPanel.startAnimation(poppupShowAnimation);

    }

    private void cleanPasswordForm() {
        // findViewById returns null when the id is not in the current layout, so the activity's
        // layout must contain register_form and license_form, or setVisibility throws.
        RelativeLayout registerForm = (RelativeLayout) activity.findViewById(R.id.register_form);
        registerForm.setVisibility(View.INVISIBLE);

        RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);


        licenseForm.setVisibility(View.VISIBLE);
        // Clearing the container means a second Init call rebuilds the form instead of stacking a
        // second copy on top of the first.
        licenseForm.removeAllViews();
    }

    private void showPasswordForm() {
        RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);

        // This container holds the whole form and is added to license_form only after all its
        // children are built.
        RelativeLayout input = new RelativeLayout(activity);
        input.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams inputLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        inputLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        input.setLayoutParams(inputLayoutParams);


        TextView title = new TextView(activity);
        title.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        title.setLayoutParams(titleLayoutParams);
        title.setText((String) activity.getResources().getText(R.string.forget_password_title));
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_login_password_title));
        title.setTextColor(activity.getResources().getColor(R.drawable.color_login_password_title));

        input.addView(title);

        RelativeLayout cancel = new RelativeLayout(activity);
        cancel.setId(globalVariable.generateViewID());
        // The button is a RelativeLayout of back_button size holding an image background and a
        // text label, so the whole area takes the click.
        RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        cancelLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        // Cancel sits 10 px from the left and 15 px from the top, mirroring Done's right-hand
        // margin, so both buttons share one row.
        cancelLayoutParams.setMargins(10, 15, 0, 0);
        cancel.setLayoutParams(cancelLayoutParams);

        input.addView(cancel);

        ImageView cancelBackground = new ImageView(activity);
        cancelBackground.setId(globalVariable.generateViewID());
        cancelBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams cancelBackgroundLayoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        cancelBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        cancelBackground.setLayoutParams(cancelBackgroundLayoutParams);
        cancelBackground.setAdjustViewBounds(true);
        cancel.addView(cancelBackground);

        TextView cancelText = new TextView(activity);
        cancelText.setId(globalVariable.generateViewID());
        // MATCH_PARENT makes the label cover the background image, so CENTER gravity places the
        // text in the middle of the button.
        RelativeLayout.LayoutParams cancelTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cancelText.setGravity(Gravity.CENTER);
        cancelText.setLayoutParams(cancelTextLayoutParams);
        cancelText.setText((String) activity.getResources().getText(R.string.generalusage_cancel_button));
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        cancelText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));

        cancel.addView(cancelText);

        RelativeLayout done = new RelativeLayout(activity);
        done.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams doneLayoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        doneLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        doneLayoutParams.setMargins(0, 15, 10, 0);
        done.setLayoutParams(doneLayoutParams);

        input.addView(done);

        ImageView doneBackground = new ImageView(activity);
        doneBackground.setId(globalVariable.generateViewID());
        doneBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams doneBackgroundLayoutParams = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension(R.dimen.back_button_width),
                (int) activity.getResources().getDimension(R.dimen.back_button_height));
        doneBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        doneBackground.setLayoutParams(doneBackgroundLayoutParams);
        doneBackground.setAdjustViewBounds(true);
        done.addView(doneBackground);

        TextView doneText = new TextView(activity);
        doneText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams doneTextLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        doneText.setGravity(Gravity.CENTER);
        doneText.setLayoutParams(doneTextLayoutParams);
        doneText.setText((String) activity.getResources().getText(R.string.generalusage_Done_button));
        doneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        doneText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));

        done.addView(doneText);

        TextView inputHint = new TextView(activity);
        inputHint.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams inputHintLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The hint is placed below Done rather than the title, 80 px under the button row, and
        // spans the full width so its centred text sits mid-form.
        inputHintLayoutParams.addRule(RelativeLayout.BELOW, done.getId());
        inputHintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        inputHintLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        inputHintLayoutParams.setMargins(0, 80, 0, 0);
        inputHint.setLayoutParams(inputHintLayoutParams);
        inputHint.setText((String) activity.getResources().getText(R.string.forget_password_hint));
        inputHint.setGravity(Gravity.CENTER);
        inputHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_login_password_content));
        inputHint.setTextColor(activity.getResources().getColor(R.drawable.color_login_password_content));

        input.addView(inputHint);


        final EditText emailInput = new EditText(activity);
        emailInput.setId(globalVariable.generateViewID());
        emailInput.setBackgroundColor(Color.BLUE);
        RelativeLayout.LayoutParams emailInputLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        emailInputLayoutParams.addRule(RelativeLayout.BELOW, inputHint.getId());
        // Margins are half a back button width on each side; with a 120 px button width the field
        // is 60 px from the left and at least 60 px from the right edge.
        emailInputLayoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.back_button_width) / 2, 0, (int) activity.getResources().getDimension(R.dimen.back_button_width) / 2, 0);
        emailInput.setLayoutParams(emailInputLayoutParams);
        emailInput.setText("");
        emailInput.setGravity(Gravity.CENTER_VERTICAL);
        emailInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_login_password_input));
        emailInput.setTextColor(activity.getResources().getColor(R.drawable.color_login_password_input));
        emailInput.setBackgroundResource(R.drawable.password_bg);
        // The flags are OR-ed together: a text field with the email-address variation, and the
        // no-suggestions flag keeps the keyboard from proposing words.
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        input.addView(emailInput);

        licenseForm.addView(input);

        // Both listeners are attached after the views exist, and Done receives the email field so
        // it can read the address at click time.
        setupCancelButtonClickEvent(cancel);
        setupDoneButtonClickEvent(done, emailInput);

    }

    private void setupCancelButtonClickEvent(RelativeLayout cancelButton) {
        // Cancel only hides the panel and sends no request; the form's views stay in license_form
        // until the next Init clears them.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupPanel.startAnimation(poppupHideAnimation);
                popupPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The EditText is captured as final so the anonymous listener can read its text when Done is
     * pressed.
     */
    private void setupDoneButtonClickEvent(RelativeLayout doneButton, final EditText passwordInput) {
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read once, on the UI thread, before the worker starts, so the thread
                // never touches the view.
                final String targetMail = passwordInput.getText().toString();
                // The no-argument Handler binds to the Looper of the thread that creates it; this
                // click runs on the UI thread, so handleMessage can safely show dialogs and change
                // the panel.
                final Handler mHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Dismissing first ensures the loading indicator goes away on both
                        // outcomes, since success and failure both post a message here.
                        loadingCTRLer.dismiss();

                        ObjectCollection mResultSet = (ObjectCollection) msg.obj;
                        // Both senders put a plain boolean under "result", so the unboxing to
                        // Boolean never meets null.
                        Boolean result = (Boolean) mResultSet.getObject("result");
                        if (result) {
                            new AlertDialog.Builder(activity).setTitle(
                                    (String) activity.getResources().getText(R.string.forget_password_sent_dialog_title)
                            ).setMessage(
                                    (String) activity.getResources().getText(R.string.forget_password_sent_dialog_content)
                            ).setPositiveButton(
                                    (String) activity.getResources().getText(R.string.forget_password_sent_dialog_ok_button),
                                    new DialogInterface.OnClickListener() {

                                        // The empty listener still adds the button; an AlertDialog
                                        // button closes the dialog by itself, so nothing more is
                                        // needed.
                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                        }
                                    }).show();

                            // The panel closes only after a successful send; on a false result it
                            // stays open so the address can be corrected and sent again.
                            popupPanel.startAnimation(poppupHideAnimation);
                            popupPanel.setVisibility(View.GONE);
                        } else {
                            // Any false result lands here, both when the server reports failure
                            // and when the request threw, so both show the same not-found dialog.
                            new AlertDialog.Builder(activity).setTitle(
                                    (String) activity.getResources().getText(R.string.forget_password_nofound_dialog_title)
                            ).setMessage(
                                    (String) activity.getResources().getText(R.string.forget_password_nofound_dialog_content)
                            ).setPositiveButton(
                                    (String) activity.getResources().getText(R.string.forget_password_nofound_dialog_ok_button),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int arg1) {
                                        }
                                    }).show();
                        }
                    }
                };

                // The indicator is shown before the thread starts, so it is already visible when a
                // fast reply reaches the Handler.
                loadingCTRLer.showLoading("", (String) activity.getResources().getText(R.string.forget_password_sent_loading), false);

                // request runs off the UI thread; the result is posted back through mHandler
                Thread mThread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            // This call runs on the worker thread, so the network request never
                            // blocks the UI thread.
                            boolean result = SAWellManager.getInstance().forgetPassword(targetMail);
                            ObjectCollection mResult = new ObjectCollection();
                            mResult.putObject("result", result);

                            // The empty Bundle carries no data; the outcome travels in msg.obj as
                            // an ObjectCollection.
                            Bundle mBundle = new Bundle();
                            Message mMessage = new Message();
                            mMessage.obj = mResult;
                            mMessage.setData(mBundle);
                            mHandler.sendMessage(mMessage);

                        } catch (Exception e) {
                            // Any exception becomes a false result and still posts a message, so
                            // the Handler always runs and the loading indicator is dismissed
                            // instead of staying open.
                            e.printStackTrace();
                            ObjectCollection mResult = new ObjectCollection();
                            mResult.putObject("result", false);
                            Message mMessage = new Message();
                            mMessage.obj = mResult;
                            mHandler.sendMessage(mMessage);
                        }
                    }
                };

                // start() runs run() on the new thread; the click handler returns at once and the
                // reply arrives later through mHandler.
                mThread.start();

            }
        });
    }

}
