/*
 * Builds and runs the license (policy) page inside the login activity, in one of two modes chosen
 * by which Init overload is called. The plain Init only shows the policy in the popup panel, and
 * its back icon and accept button both hide that panel again. The register Init stores sign-up
 * details. Accepting then calls SAWellManager.signUp on a background thread, retries login up to
 * AUTO_LOGIN_RETRY_COUNT times, uploads any photo held in GlobalVariable and opens MainPage. Each
 * Init rebuilds the view tree of R.id.license_form from scratch, and doRegisterFlag, set by Init,
 * decides what the click handlers do.
 */
package com.brinenia.sawellplus.loginPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.TransparentPanel;
import com.brinenia.sawellplus.mainPage.MainPage;

/**
 * Keeps no references to the views it builds; register_form and license_form are looked up from
 * the activity every time, so those ids must exist in the activity's current layout.
 */
public class LicenseFormView
{
    /**
     * Same object as activity, kept with its LoginPage type so performRegister can call
     * checkSAWellConnectable.
     */
    private LoginPage           loginPageCTRLer         = null;
    private Activity            activity                = null;
    private GlobalVariable      globalVariable          = null;
    /**
     * Played on popupPanel when the plain Init opens it; the hide animation is played by each path
     * that closes the panel.
     */
    private Animation           poppupShowAnimation     = null;
    private Animation           poppupHideAnimation     = null;
    private TransparentPanel    popupPanel              = null;
    /**
     * Policy HTML for the scroll box; null or empty switches to the policypage_nonetwork_content
     * string.
     */
    private String              policyContent           = null;
    /**
     * True only after the register overload of Init; chooses whether back returns to the register
     * form or hides the popup panel, and whether accept registers or just closes.
     */
    private boolean             doRegisterFlag          = false;
    
    /**
     * Sign-up details copied by the register Init and passed unchanged to signUp; account and
     * password are reused for each login retry. The plain Init leaves these fields as they were.
     */
    private String              account                 = null;
    private String              password                = null;
    private String              firstName               = null;
    private String              lastName                = null;
    private String              birthday                = null;
    private int                 gender                  = 0;
    private int                 unit                    = 0;
    private float               height                  = 0.0f;
    private float               weight                  = 0.0f;
    
    /**
     * Created once in the constructor and shown while the sign-up thread runs; each of the three
     * signUp result branches dismisses it.
     */
    private LoadingUI           loadingCTRLer           = null;
    
    /**
     * Number of login attempts after signUp returns 1; with the 3000 ms sleep before each one, the
     * last attempt starts about 15 seconds after signUp.
     */
    private static final int AUTO_LOGIN_RETRY_COUNT = 5;
    
    /**
     * The LoginPage is stored both as activity and as loginPageCTRLer. The panel and animations
     * are only stored here and are used later by Init and the click handlers.
     */
    public LicenseFormView(LoginPage activity, GlobalVariable globalVariable, TransparentPanel popupPanel, Animation poppupShowAnimation, Animation poppupHideAnimation)
    {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.popupPanel = popupPanel;
        this.poppupShowAnimation = poppupShowAnimation;
        this.poppupHideAnimation = poppupHideAnimation;
        this.loginPageCTRLer = activity;
        
        loadingCTRLer = new LoadingUI(this.activity);
    }
    
    /**
     * Policy-only mode: clears doRegisterFlag and rebuilds the form, then makes the popup panel
     * visible and plays the show animation. The stored account fields are untouched.
     */
    public void Init(String policyContent)
    {
        // Cleared before the form is rebuilt so the back and accept handlers take the policy-only
        // branch.
        this.doRegisterFlag = false;
        this.policyContent = policyContent;
        cleanLicenseForm();
        showLicenseForm();
        popupPanel.setVisibility(View.VISIBLE);
        popupPanel.startAnimation(poppupShowAnimation);
    }
    
    /**
     * Register mode: stores every sign-up value, sets doRegisterFlag and rebuilds the form. Unlike
     * the other overload, it neither shows nor animates popupPanel, so the panel keeps whatever
     * visibility the caller left it with.
     */
    public void Init(String account, String password, String firstName, String lastName, String birthday, int gender, int unit, float height, float weight, String policyContent)
    {
        this.doRegisterFlag = true;
        this.account = account;
        this.password = password;
        this.firstName = firstName;
        this.lastName = lastName;
        this.birthday = birthday;
        this.gender = gender;
        this.unit = unit;
        this.height = height;
        this.weight = weight;
        this.policyContent = policyContent;
        cleanLicenseForm();
        showLicenseForm();
    }
    
    /**
     * Swaps the register form out for the license form and empties license_form, so a repeated
     * Init does not stack a second container on top of the first.
     */
    private void cleanLicenseForm()
    {
        RelativeLayout registerForm =(RelativeLayout) activity.findViewById(R.id.register_form);
        registerForm.setVisibility(View.INVISIBLE);
        
        RelativeLayout licenseForm =(RelativeLayout) activity.findViewById(R.id.license_form);
        licenseForm.setVisibility(View.VISIBLE);
        // Ends with register_form GONE, overriding the INVISIBLE set just above, so it takes no
        // space in the layout while the license form shows.
        registerForm.setVisibility(View.GONE);
        licenseForm.removeAllViews();
    }
    
    /**
     * Builds the page in code: a top-aligned container with a back icon, a centred title, a
     * license background image, an accept button pinned to the bottom of that image, and a scroll
     * box with the policy text. It then adds the container to license_form and wires the two click
     * handlers.
     */
    private void showLicenseForm()
    {
        RelativeLayout licenseForm =(RelativeLayout) activity.findViewById(R.id.license_form);
        
        // Container
        RelativeLayout licenseFormContainer = new RelativeLayout(activity);
        // Each child gets a generated id because the BELOW and ALIGN_BOTTOM rules below refer to
        // siblings by id. A view without an id could not serve as an anchor.
        licenseFormContainer.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams licenseFormContainerLayoutParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        licenseFormContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        licenseFormContainer.setLayoutParams(licenseFormContainerLayoutParams);
        
        // Back ImageView
        ImageView backIcon = new ImageView(activity);
        backIcon.setId(globalVariable.generateViewID());
        backIcon.setBackgroundResource(R.drawable.back_icon);
        RelativeLayout.LayoutParams layoutParamsBackIcon = new RelativeLayout.LayoutParams(
                (int) activity.getResources().getDimension( R.dimen.back_icon_width),
                (int) activity.getResources().getDimension( R.dimen.back_icon_width));
        // The back icon is square, with both sides from back_icon_width, and sits at the
        // container's top left with its own margins.
        layoutParamsBackIcon.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParamsBackIcon.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        layoutParamsBackIcon.setMargins(
                (int) activity.getResources().getDimension( R.dimen.margin_back_icon_left),
                (int) activity.getResources().getDimension( R.dimen.margin_back_icon_top), 0, 0);
        backIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        backIcon.setLayoutParams(layoutParamsBackIcon);
        backIcon.setAdjustViewBounds(true);
        licenseFormContainer.addView(backIcon);
        
        // Title TextView
        TextView titleText = new TextView(activity);
        titleText.setId(globalVariable.generateViewID());
        titleText.setText((String)activity.getResources().getText(R.string.policypage_title));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_license_title));
        titleText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_license_title));
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Aligning to both parent edges makes the title span the container width, and
        // Gravity.CENTER then centres the text within it.
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayoutParams.setMargins(0, (int) activity.getResources().getDimension(R.dimen.margin_all_title_top), 0, 0);
        titleText.setLayoutParams(titleLayoutParams);
        titleText.setGravity(Gravity.CENTER);
        licenseFormContainer.addView(titleText);
        
        // License background image
        ImageView licenseBG = new ImageView(activity);
        licenseBG.setId(globalVariable.generateViewID());
        licenseBG.setBackgroundResource(R.drawable.login_license_bg);
        Drawable d = activity.getResources().getDrawable(R.drawable.login_license_bg);
        // The background keeps the drawable's aspect ratio: height = intrinsic height × (target
        // width / intrinsic width). For example, a 600×800 drawable with a 450 px
        // login_license_width gives 800 × 0.75 = 600 px. The int cast drops any fraction.
        int originBgHeight = d.getIntrinsicHeight();
        int originBgWidth = d.getIntrinsicWidth();
        int backgroundWidth = (int)activity.getResources().getDimension(R.dimen.login_license_width);
        int backgroundHeight = (int)(originBgHeight * ((float)backgroundWidth / (float)originBgWidth));
        RelativeLayout.LayoutParams licenseBackgroundLayoutParams = new RelativeLayout.LayoutParams(
                backgroundWidth, backgroundHeight);
        licenseBackgroundLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        licenseBackgroundLayoutParams.addRule(RelativeLayout.BELOW, titleText.getId());
        // The 30 is a raw pixel count, unlike the other margins, which come from dimension
        // resources.
        licenseBackgroundLayoutParams.setMargins(0, 30, 0, 0);
        licenseBG.setScaleType(ImageView.ScaleType.FIT_XY);
        licenseBG.setLayoutParams(licenseBackgroundLayoutParams);
        licenseBG.setAdjustViewBounds(true);
        licenseFormContainer.addView(licenseBG);
        
        // Accept Button
        Button acceptButton = new Button(activity);
        acceptButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams acceptButtonLayoutParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, (int) activity.getResources().getDimension(R.dimen.login_license_accept_button_height));
        acceptButtonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // ALIGN_BOTTOM keeps the button inside the bottom edge of the background image, raised by
        // margin_license_button_bottom. This rule depends on the id set on licenseBG above.
        acceptButtonLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, licenseBG.getId());
        acceptButtonLayoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_license_content_side), 0,
                (int) activity.getResources().getDimension(R.dimen.margin_license_content_side), (int) activity.getResources().getDimension(R.dimen.margin_license_button_bottom) );
        
        acceptButton.setLayoutParams(acceptButtonLayoutParams);
        acceptButton.setText((String)activity.getResources().getText(R.string.policypage_accept_button));
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_license_button));
        acceptButton.setTextColor(activity.getResources().getColor(R.drawable.color_signup_license_button));
        acceptButton.setBackgroundResource(R.drawable.large_button00);
        licenseFormContainer.addView(acceptButton);

        // Scroll Message Box
        ScrollView licenseContentSV = new ScrollView(activity);
        licenseContentSV.setId(globalVariable.generateViewID());
        // A fixed height from login_license_scroll_height makes long policy text scroll instead of
        // growing the container. There is no BELOW rule, so the box's vertical place comes only
        // from margin_license_content_top inside the container.
        RelativeLayout.LayoutParams licenseContentSVLayoutParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT, (int) this.activity.getResources().getDimension(R.dimen.login_license_scroll_height));
        licenseContentSVLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        licenseContentSVLayoutParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_license_content_side),
                (int) activity.getResources().getDimension(R.dimen.margin_license_content_top),
                (int) activity.getResources().getDimension(R.dimen.margin_license_content_side), 0);
        licenseContentSV.setLayoutParams(licenseContentSVLayoutParams);
        licenseFormContainer.addView(licenseContentSV);
        
        // Scroll Message Content
        TextView licenseContextTV = new TextView(activity);
        licenseContextTV.setId(globalVariable.generateViewID());
        licenseContextTV.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        
        // Non-empty content is parsed as HTML, so tags in the policy render as formatting. Null or
        // empty shows the fixed no-network text instead.
        if ( policyContent != null && !policyContent.isEmpty() )
        {
            licenseContextTV.setText(Html.fromHtml(policyContent));
        }
        else
        {
            licenseContextTV.setText((String)activity.getResources().getText(R.string.policypage_nonetwork_content));
        }
        
        // A ScrollView takes a single direct child, which is this TextView.
        licenseContentSV.addView(licenseContextTV);
        
        // Add Container into Layout
        licenseForm.addView(licenseFormContainer);
        
        // Both handlers read doRegisterFlag when clicked, not when attached.
        setupBackButtonClickEvent(backIcon);
        setupAcceptButtonClickEvent(acceptButton);
    }
    
    private void setupBackButtonClickEvent(ImageView backIcon)
    {
        backIcon.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In register mode, back shows register_form again and hides license_form with
                // INVISIBLE, leaving the popup panel as it is.
                if ( doRegisterFlag )
                {
                    RelativeLayout registerForm = (RelativeLayout) activity.findViewById(R.id.register_form);
                    registerForm.setVisibility(View.VISIBLE);
                    RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);
                    licenseForm.setVisibility(View.INVISIBLE);
                }
                else
                {
                    // In policy-only mode, the hide animation starts and the panel is set GONE in
                    // the same step.
                    popupPanel.startAnimation(poppupHideAnimation);
                    LicenseFormView.this.popupPanel.setVisibility(View.GONE);
                }
            }
        });
    }
    
    private void setupAcceptButtonClickEvent( Button acceptButton)
    {
        acceptButton.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Accept triggers sign-up only in register mode; otherwise it closes the panel
                // exactly as back does.
                if ( doRegisterFlag )
                {
                    performRegister();
                }
                else
                {
                    popupPanel.startAnimation(poppupHideAnimation);
                    LicenseFormView.this.popupPanel.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Checks connectivity through LoginPage first. If connectable, it shows the loading UI and
     * runs signUp and the login retries on a new thread, keeping the network calls off the UI
     * thread. Otherwise it only shows an informational alert and sends no request.
     */
    private void performRegister()
    {
        if ( loginPageCTRLer.checkSAWellConnectable() )
        {
            loadingCTRLer.showLoading((String) activity.getResources().getText(R.string.signuppage_dialog_loading_title),
                    (String) activity.getResources().getText(R.string.signuppage_dialog_loading_content), true);
            
            // Register
            Thread thread = new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        try
                        {
                            // The signUp result picks the branch: 1 leads to the login retries, 2
                            // to the dialog built from the existed-email strings, and any other
                            // value to the general sign-up-failed dialog.
                            int result = SAWellManager.getInstance().signUp(account, password, firstName, lastName,
                                    birthday, gender, unit, height, weight);
                            
                            if ( result == 1 )
                            {
                                // Trace for i = 0..4. A successful login at any i opens MainPage
                                // and returns. A failure with i < 4 only logs and loops. A failure
                                // at i = 4 shows the register-success-but-cannot-login dialog, and
                                // the loop ends.
                                for ( int i = 0; i < AUTO_LOGIN_RETRY_COUNT; i++ )
                                {
                                    // Wait before each login attempt
                                    Thread.sleep(3000);

                                    // Uses the same account and password just sent to signUp.
                                    boolean loginFlag = SAWellManager.getInstance().login(account,
                                            password);
                                    
                                    // Upload photo
                                    // if login success and have selected photo
                                    if ( loginFlag && globalVariable.getSelectedPhotoName() != null )
                                    {
                                        // Uploads the photo stored in GlobalVariable, then fetches
                                        // the profile photo back. The selection is cleared
                                        // afterwards, and a successful login returns right after,
                                        // so the photo is uploaded at most once.
                                        SAWellManager.getInstance().uploadProfilePhoto(globalVariable.getSelectedPhotoName(), globalVariable.getSelectedPhoto());
                                        SAWellManager.getInstance().getProfilePhoto();
                                        
                                        // Reset the Selected Photo
                                        globalVariable.setSelectedPhoto(null);
                                        globalVariable.setSelectedPhotoName(null);
                                    }
                                    
                                    if ( loginFlag )
                                    {
                                        Log.i("Register", "Login Success");

                                        // The loading UI is closed before MainPage is started.
                                        loadingCTRLer.dismiss();
                                        // Move to page MainPage
                                        Intent intent = new Intent();
                                        intent.setClass(activity, MainPage.class);
                                        
                                        // Finish this activity so Back does not return to the login page
                                        activity.startActivity(intent);
                                        activity.finish();

                                        // Returning here skips the remaining retries and the
                                        // failure dialog.
                                        return;
                                    }
                                    else if ( i < AUTO_LOGIN_RETRY_COUNT - 1 )
                                    {
                                        Log.i("Register", "Login Failed");
                                    }
                                    else
                                    {
                                        Log.i("Register", "Login Failed");

                                        loadingCTRLer.dismiss();
                                        // Dialogs are posted with runOnUiThread because this code
                                        // runs on the worker thread and an AlertDialog is shown
                                        // from the main thread.
                                        activity.runOnUiThread( new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                new AlertDialog.Builder(activity)
                                                        .setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_register_success_but_cannot_login_title))
                                                        .setMessage((String) activity.getResources().getText(R.string.signuppage_dialog_register_success_but_cannot_login))
                                                        .setPositiveButton(
                                                                (String) activity.getResources().getText(R.string.loginpage_login_failed_dialog_button),
                                                                new DialogInterface.OnClickListener()
                                                                {
                                                                    @Override
                                                                    public void onClick(DialogInterface arg0, int arg1)
                                                                    {
                                                                        // After the final failed login, this dialog's button
                                                                        // closes the whole popup panel instead of returning
                                                                        // to the register form.
                                                                        popupPanel.startAnimation(poppupHideAnimation);
                                                                        LicenseFormView.this.popupPanel.setVisibility(View.GONE);
                                                                    }
                                                                }).show();
                                            }
                                        });
                                    }
                                }
                            }
                            else if ( result == 2 )
                            {
                                // Its button returns to register_form with the same view swap the
                                // back icon does in register mode.
                                loadingCTRLer.dismiss();
                                activity.runOnUiThread( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        new AlertDialog.Builder(activity)
                                                .setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_existed_email_title))
                                                .setMessage((String) activity.getResources().getText(R.string.signuppage_dialog_existed_email_content))
                                                .setPositiveButton(
                                                        (String) activity.getResources().getText(R.string.loginpage_login_failed_dialog_button),
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1)
                                                            {
                                                                // Back to register dialog
                                                                RelativeLayout registerForm = (RelativeLayout) activity.findViewById(R.id.register_form);
                                                                registerForm.setVisibility(View.VISIBLE);
                                                                RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);
                                                                licenseForm.setVisibility(View.INVISIBLE);
                                                            }
                                                        }).show();
                                    }
                                });
                            }
                            else
                            {
                                // Any result other than 1 or 2 ends here, including 0 and negative
                                // values.
                                loadingCTRLer.dismiss();
                                activity.runOnUiThread( new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        new AlertDialog.Builder(activity)
                                                .setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_signup_failed_title))
                                                .setMessage((String) activity.getResources().getText(R.string.signuppage_dialog_signup_failed_content))
                                                .setPositiveButton(
                                                        (String) activity.getResources().getText(R.string.loginpage_login_failed_dialog_button),
                                                        new DialogInterface.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(DialogInterface arg0, int arg1)
                                                            {
                                                                // Back to register dialog
                                                                RelativeLayout registerForm = (RelativeLayout) activity.findViewById(R.id.register_form);
                                                                registerForm.setVisibility(View.VISIBLE);
                                                                RelativeLayout licenseForm = (RelativeLayout) activity.findViewById(R.id.license_form);
                                                                licenseForm.setVisibility(View.INVISIBLE);
                                                            }
                                                        }).show();
                                    }
                                });
                            }
                        }
                        catch (Exception e)
                        {
                            // Exceptions from signUp, login, the photo calls or an interrupted
                            // sleep are caught here. The trace is printed and the thread stops.
                            e.printStackTrace();
                        }
                    }
                    finally
                    {
                    }
                }
            };
            
            // start, not run, so the body executes on the new thread and this click handler
            // returns at once.
            thread.start();
        }
        else
        {
            // notify user to check their network
            new AlertDialog.Builder(activity)
                    .setTitle((String) activity.getResources().getText(R.string.loginpage_check_online_title))
                    .setMessage((String) activity.getResources().getText(R.string.loginpage_check_online_content))
                    .setPositiveButton(
                            (String) activity.getResources().getText(R.string.loginpage_check_online_button),
                            new DialogInterface.OnClickListener()
                            {
                                // Empty handler: the positive button only dismisses the dialog,
                                // leaving the license form as it was, so accept can be tapped
                                // again.
                                @Override
                                public void onClick(DialogInterface arg0, int arg1)
                                {

                                }
                            }).show();
        }
    }
}
