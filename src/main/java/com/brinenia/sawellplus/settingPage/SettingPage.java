/*
 * Builds the settings screen by filling a RelativeLayout in one page of a ViewPager, and wires
 * each row to an action. Each row after the first is placed below the previous row's view id, so
 * the rows form one vertical chain. Toggles and dialogs save their results through the
 * SAWellManager singleton and the GlobalVariable application object. The workout reminder switch,
 * day input, time input and set button are kept in fields, because their listeners and
 * saveNotifySetting read them after Init returns. Saving a reminder either schedules a repeating
 * AlarmManager alarm for WorkoutNotifyService or cancels it. Init must run once after construction
 * before any of this works.
 */
package com.brinenia.sawellplus.settingPage;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brinenia.api.SAWellManager;
import com.brinenia.api.resultObject.WorkoutNotifySettingResult;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonElement.WorkoutNotifyService;
import com.brinenia.sawellplus.commonUI.ButtonItemUI;
import com.brinenia.sawellplus.commonUI.NextPageItemUI;
import com.brinenia.sawellplus.commonUI.SwitchItemUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.loginPage.LoginPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class SettingPage {

    /**
     * Host activity, used for resources, dialogs, the alarm service, starting LoginPage and
     * finishing itself.
     */
    public Activity activity;

    public View currentPageView;

    /**
     * Pager that the About row switches to the about page and that the about page's back button
     * switches back to the setting page.
     */
    public ViewPager pageCTRLer;
    public ArrayList<View> pageViews;

    /**
     * These four fields stay null until Init runs. After that, the reminder switch listener and
     * saveNotifySetting use them to toggle visibility and read the entered values.
     */
    private ButtonItemUI setNotifyButton;
    private SwitchItemUI workoutRemainderButton;
    private SAWellInputView periodicInputViewItem;
    private SAWellInputView notifyTimeInputViewItem;

    /**
     * currentPageIndex must be a valid index into pageViews, or get throws
     * IndexOutOfBoundsException. The view it selects is the one Init later fills with rows.
     */
    public SettingPage(Activity context, ViewPager pageCTRLer, ArrayList<View> pageViews, int currentPageIndex){

        this.pageCTRLer = pageCTRLer;
        this.activity = context;
        this.currentPageView = pageViews.get(currentPageIndex);
        this.pageViews = pageViews;
    }

    /**
     * Reads the stored notify setting once and uses it to fill the day field, the time field and
     * the initial visibility of the reminder rows. Each row is created, anchored, added and then
     * given its listener, in that order.
     */
    public void Init(){
        WorkoutNotifySettingResult workoutNotifySetting = SAWellManager.getInstance().getWorkoutNotifySetting();

        // find global variable
        GlobalVariable globalVariable = (GlobalVariable) this.activity.getApplicationContext();

        // find item holder by position
        RelativeLayout settingListSection = ((RelativeLayout) this.currentPageView.findViewById(R.id.setting_list));
        // Clearing the section first means a repeated Init rebuilds the rows instead of stacking
        // duplicates.
        settingListSection.removeAllViews();
        TextView versionInfo = (TextView) this.currentPageView.findViewById(R.id.setting_version);

        // create button item
        String buttonName = (String)activity.getResources().getText(R.string.settingpage_about);
        String switchName = (String)activity.getResources().getText(R.string.settingpage_light_stayon);
        String facebookTitle = (String)activity.getResources().getText(R.string.settingpage_facebook);
        String facebookStrConnect = (String)activity.getResources().getText(R.string.loginpage_login_button);

        // Only this first row is anchored to the parent top. Every later row uses BELOW with the
        // previous row's id, so inserting or removing a row means re-anchoring the row after it.
        NextPageItemUI aboutButton = new NextPageItemUI(activity,globalVariable,buttonName,false,0,false,"");
        ((RelativeLayout.LayoutParams) aboutButton.getView().getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        settingListSection.addView(aboutButton.getView());
        setupAboutClickEvent(globalVariable,aboutButton);

        // The switch starts in the keep-screen-on state that GlobalVariable currently holds.
        boolean screenIsOn = globalVariable.isScreenKeepsOn();
        SwitchItemUI stayOnSwitch = new SwitchItemUI(activity, globalVariable, switchName, false, 0, false, "", screenIsOn);
        ((RelativeLayout.LayoutParams) stayOnSwitch.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, aboutButton.getView().getId());
        settingListSection.addView(stayOnSwitch.getView());
        setupStayOnSwitchClickEvent(globalVariable,stayOnSwitch);

        String facebookCurrentStatus;
        int iconID;

        // The button's label and icon follow the Facebook token. With no token it shows the login
        // label and the disconnected icon; with a token it shows the logout label and the
        // connected icon. Later changes come only from the click handler and the login callback.
        if(AccessToken.getCurrentAccessToken() == null){
            facebookCurrentStatus = (String)activity.getResources().getText(R.string.loginpage_login_button);
            iconID = R.drawable.facebook_disconnect;
        }
        else{
            facebookCurrentStatus = (String)activity.getResources().getText(R.string.settingpage_logout);
            iconID = R.drawable.facebook_connected;
        }

        ButtonItemUI facebookButtonUI = new ButtonItemUI(activity, globalVariable, facebookTitle, false, 0, R.drawable.facebook_button_00, true, R.drawable.facebook, facebookCurrentStatus, false, iconID);
        ((RelativeLayout.LayoutParams) facebookButtonUI.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, stayOnSwitch.getView().getId());
        settingListSection.addView(facebookButtonUI.getView());
        setupFacebookClickEvent(globalVariable, facebookButtonUI);

        // Google Fit Settings
        final String googleFitTitle = (String)activity.getResources().getText(R.string.google_fit_sync_title);
        // The switch starts from the stored Google Fit share flag.
        boolean googleFitSwitched = SAWellManager.getInstance().getGoogleFitShareSetting();
        SwitchItemUI googleFitSwitch = new SwitchItemUI(activity, globalVariable, googleFitTitle, false, 0, false, "", googleFitSwitched);
        ((RelativeLayout.LayoutParams) googleFitSwitch.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, facebookButtonUI.getView().getId());
        settingListSection.addView(googleFitSwitch.getView());
        setupGoogleFitSwitchClickEvent(globalVariable, googleFitSwitch);

        // Create Workout Notifiy Section
        String workoutNotifyTitle = (String)activity.getResources().getText(R.string.notify_workout_title);
        boolean workoutNotifyEnable = SAWellManager.getInstance().getWorkoutNotifySetting().isDoNotify();
        // Stored in the field rather than a local, because setupWorkoutRemainderSwitchClickEvent
        // and saveNotifySetting read its status later.
        workoutRemainderButton = new SwitchItemUI(activity, globalVariable, workoutNotifyTitle, false, 0, false, "", workoutNotifyEnable);
        ((RelativeLayout.LayoutParams) workoutRemainderButton.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, googleFitSwitch.getView().getId());
        settingListSection.addView(workoutRemainderButton.getView());
        setupWorkoutRemainderSwitchClickEvent(globalVariable, workoutRemainderButton);

        // Create Periodic Input View
        String periodicTitle = (String)activity.getResources().getText(R.string.notify_workout_duration_title);
        String periodicUnit = (String)activity.getResources().getText(R.string.unit_day);

        // The first filter is built with bounds 0 and 300. DigitsKeyListener.getInstance(false,
        // true) accepts digits and a decimal point but no sign.
        InputFilter filers[] = new InputFilter[2];
        filers[0] = new InputFilterMinMax(0, 300);
        filers[1] = DigitsKeyListener.getInstance(false,true);

        // The stored day count is shown as plain text, so 7 becomes "7". saveNotifySetting later
        // reads this text back.
        periodicInputViewItem = new SAWellInputView(activity, globalVariable, periodicTitle, String.valueOf(workoutNotifySetting.getPeriodicDay()), false, 0, true, periodicUnit, InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL, true, true, filers);
        RelativeLayout periodicInputViewLayOut = periodicInputViewItem.getView();
        ((RelativeLayout.LayoutParams) periodicInputViewLayOut.getLayoutParams()).addRule(RelativeLayout.BELOW, workoutRemainderButton.getView().getId());
        settingListSection.addView(periodicInputViewLayOut);

        // Create Notifiy Time View
        String timeTitle = (String)activity.getResources().getText(R.string.notify_workout_time_title);
        // Neither number is zero-padded, so hour 9 and minute 5 give "9:5". saveNotifySetting
        // splits on the colon, so this text must keep exactly one colon.
        String tempTime = workoutNotifySetting.getNotifyHour() + ":" + workoutNotifySetting.getNotifyMinute();
        notifyTimeInputViewItem = new SAWellInputView(activity, globalVariable, timeTitle, tempTime, false, 0, false, "", InputType.TYPE_CLASS_NUMBER, true, false);
        RelativeLayout timeInputLayOut = notifyTimeInputViewItem.getView();
        ((RelativeLayout.LayoutParams)timeInputLayOut.getLayoutParams()).addRule(RelativeLayout.BELOW, periodicInputViewLayOut.getId());
        settingListSection.addView(timeInputLayOut);
        // Must run after notifyTimeInputViewItem is assigned above, because it attaches listeners
        // to that view.
        setupNotifyDurationInputViewClickEvent();

        // Create Set Notify Button
        String setNotifyTitle = (String)activity.getResources().getText(R.string.notify_workout_set_time_title);
        String setNotifyStr = (String)activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_set_button);
        setNotifyButton = new ButtonItemUI(activity, globalVariable, setNotifyTitle, false, 0, R.drawable.normal_button00, true, R.drawable.ic_tab_settings01, setNotifyStr, false, iconID);
        ((RelativeLayout.LayoutParams) setNotifyButton.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, timeInputLayOut.getId());
        settingListSection.addView(setNotifyButton.getView());
        setupSetNotifyClickEvent(globalVariable, setNotifyButton);

        // The reminder rows start shown or hidden according to the stored enable flag. The
        // reminder switch listener toggles the same rows later.
        if(workoutNotifySetting.isDoNotify()){
            periodicInputViewItem.getView().setVisibility(View.VISIBLE);
            notifyTimeInputViewItem.getView().setVisibility(View.VISIBLE);
            periodicInputViewItem.getView().setVisibility(View.VISIBLE);
        }
        else{
            periodicInputViewItem.getView().setVisibility(View.GONE);
            notifyTimeInputViewItem.getView().setVisibility(View.GONE);
            setNotifyButton.getView().setVisibility(View.GONE);
        }

        // create button item
        String logoutStr = (String)activity.getResources().getText(R.string.settingpage_logout);
        // The logout row hangs below the set-notify button, which is itself below the time row.
        NextPageItemUI logoutButton = new NextPageItemUI(activity, globalVariable, logoutStr, false, 0, false, "");
        ((RelativeLayout.LayoutParams) logoutButton.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, setNotifyButton.getView().getId());
        settingListSection.addView(logoutButton.getView());
        setupLogoutClickEvent(globalVariable, logoutButton);


        // create button item
        String strDeleteAccount = (String)activity.getResources().getText(R.string.settingpage_deleteaccount);
        NextPageItemUI deleteButton = new NextPageItemUI(activity, globalVariable, strDeleteAccount, false, 0, false, "");
        ((RelativeLayout.LayoutParams) deleteButton.getView().getLayoutParams()).addRule(RelativeLayout.BELOW, logoutButton.getView().getId());
        settingListSection.addView(deleteButton.getView());
        setupDeleteAccountClickEvent(globalVariable, deleteButton);

        // If the package lookup fails, version stays empty and the label shows only the prefix
        // text.
        String version = "";

        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionInfo.setText((String)activity.getResources().getText(R.string.settingpage_version) + version);
        versionInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,activity.getResources().getDimension(R.dimen.text_settings_label));
    }

    /**
     * Tapping the row's border is forwarded to the EditText. Tapping the EditText opens a 24-hour
     * TimePickerDialog that always starts at 0:00. The picked time is written back unpadded, so
     * 18:05 becomes "18:5", and saveNotifySetting parses that text.
     */
    private void setupNotifyDurationInputViewClickEvent(){
        RelativeLayout inputBorder = notifyTimeInputViewItem.getView();
        final EditText inputView = notifyTimeInputViewItem.getInputView();

        inputBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputView.performClick();
            }
        });

        inputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TimePickerDialog timePicker = new TimePickerDialog(activity,new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker timePicker, int hours, int minute){
                        inputView.setText(hours+":"+minute);
                    }
                }, 0, 0, true);
                timePicker.setTitle((String)activity.getResources().getText(R.string.workoutloggingpage_dialog_setduration_title));
                timePicker.show();
            }
        });

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Switches the pager to the about page without animation, then finds the about views through
     * the activity. This means that page must already be in the activity's view hierarchy. The
     * about text is parsed as HTML, and LinkMovementMethod makes its links tappable. Each click
     * sets a new back-button listener that replaces the previous one.
     */
    private void setupAboutClickEvent(final GlobalVariable globalVariable, final NextPageItemUI nextPageItemUI){
        nextPageItemUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pageCTRLer.setCurrentItem(Pages.INDEX_ABOUT_PAGE,false);
                TextView aboutWrapper = (TextView)activity.findViewById(R.id.about_text);
                aboutWrapper.setMovementMethod(LinkMovementMethod.getInstance());
                aboutWrapper.setText(Html.fromHtml(SAWellManager.getInstance().getAbout()));
                final ImageView btn = (ImageView) activity.findViewById(R.id.about_back);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pageCTRLer.setCurrentItem(Pages.INDEX_SETTING_PAGE,false);
                    }
                });
            }
        });
    }

    /**
     * The switch's own current status decides the direction, so each tap flips it. GlobalVariable
     * is told to keep the screen on or off for this activity.
     */
    private void setupStayOnSwitchClickEvent(final GlobalVariable globalVariable, final SwitchItemUI stayOnSwitch){
        stayOnSwitch.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(stayOnSwitch.getCurrentStatus()){
                    stayOnSwitch.setSwitchOff();
                    globalVariable.setScreenKeepsOff(activity);
                }
                else{
                    stayOnSwitch.setSwitchOn();
                    globalVariable.setScreenKeepsOn(activity);
                }
            }
        });
    }

    /**
     * Each tap flips the switch and saves the new Google Fit share flag at once, with no
     * confirmation.
     */
    private void setupGoogleFitSwitchClickEvent(final GlobalVariable globalVariable, final SwitchItemUI googleFitSwitchUI){
        googleFitSwitchUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(googleFitSwitchUI.getCurrentStatus()){
                    googleFitSwitchUI.setSwitchOff();
                    SAWellManager.getInstance().saveGoogleFitShareSetting(false);
                }
                else{
                    googleFitSwitchUI.setSwitchOn();
                    SAWellManager.getInstance().saveGoogleFitShareSetting(true);
                }
            }
        });
    }

    /**
     * The parameter refers to the same object as the field of the same name. After the switch
     * flips, saveNotifySetting reads its new status. Turning it off clears the alarm. Turning it
     * on tries to save the current day and time and shows an error dialog if either is empty.
     */
    private void setupWorkoutRemainderSwitchClickEvent(final GlobalVariable globalVariable, final SwitchItemUI workoutRemainderButton){

        workoutRemainderButton.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(workoutRemainderButton.getCurrentStatus()){
                    workoutRemainderButton.setSwitchOff();

                    periodicInputViewItem.getView().setVisibility(View.GONE);
                    notifyTimeInputViewItem.getView().setVisibility(View.GONE);
                    setNotifyButton.getView().setVisibility(View.GONE);
                } else {
                    workoutRemainderButton.setSwitchOn();

                    periodicInputViewItem.getView().setVisibility(View.VISIBLE);
                    notifyTimeInputViewItem.getView().setVisibility(View.VISIBLE);
                    setNotifyButton.getView().setVisibility(View.VISIBLE);
                }

                saveNotifySetting();
            }
        });
    }

    /**
     * Asks for confirmation first. On OK it logs out, resets the tab to home, opens LoginPage and
     * finishes this activity, so Back does not return here. Cancel only dismisses the dialog.
     */
    private void setupLogoutClickEvent(final GlobalVariable globalVariable, final NextPageItemUI nextPageItemUI){
        nextPageItemUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder logoutDilog = new AlertDialog.Builder(activity);
                logoutDilog.setTitle((String)activity.getResources().getText(R.string.settingpage_logout_title));
                logoutDilog.setMessage((String)activity.getResources().getText(R.string.settingpage_logout_content));
                logoutDilog.setPositiveButton((String)activity.getResources().getText(R.string.settingpage_logout_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SAWellManager.getInstance().logout();
                        globalVariable.setTabToHomePage();

                        Intent mainIntent = new Intent();
                        mainIntent.setClass(activity, LoginPage.class);
                        activity.startActivity(mainIntent);
                        activity.finish();
                    }
                });
                logoutDilog.setNegativeButton((String)activity.getResources().getText(R.string.settingpage_logout_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                logoutDilog.show();
            }
        });
    }

    /**
     * The dialog holds two text fields stacked vertically, for the password and its confirmation.
     * Both entries must match the password SAWellManager returns before DeleteAccount runs. On a
     * mismatch the handler does nothing and the dialog closes as AlertDialog buttons do.
     */
    private void setupDeleteAccountClickEvent(final GlobalVariable globalVariable, final NextPageItemUI nextPageItemUI) {
        nextPageItemUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder deleteAccountDialog = new AlertDialog.Builder(activity);
                deleteAccountDialog.setTitle((String)activity.getResources().getText(R.string.settingpage_DeleteAccount_title));
                deleteAccountDialog.setMessage((String)activity.getResources().getText(R.string.settingpage_DeleteAccount_content));
                LinearLayout layout=new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                final EditText password = new EditText(activity);
                password.setHint(R.string.signuppage_password);
                layout.addView(password);
                final EditText confirmpassword = new EditText(activity);
                confirmpassword.setHint(R.string.signuppage_confirmpassword);
                layout.addView(confirmpassword);
                deleteAccountDialog.setView(layout);
                deleteAccountDialog.setPositiveButton((String) activity.getResources().getText(R.string.settingpage_logout_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd=password.getText().toString();
                        String confirmpwd=confirmpassword.getText().toString();
                        String orignalpwd= SAWellManager.getInstance().getPassword();
                        // account is deleted only if both entries match the stored password
                        if(pwd.equals(confirmpwd)&&pwd.equals(orignalpwd)) {
                            SAWellManager.getInstance().DeleteAccount();
                            globalVariable.setTabToHomePage();
                            Intent mainIntent = new Intent();
                            mainIntent.setClass(activity, LoginPage.class);
                            activity.startActivity(mainIntent);
                            activity.finish();

                        }
                    }
                });
                deleteAccountDialog.setNegativeButton((String)activity.getResources().getText(R.string.settingpage_logout_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                deleteAccountDialog.show();
            }
        });
    }

    /**
     * With no token, a tap starts a web-only Facebook login that asks for the publish_actions
     * permission. With a token, a tap logs out and changes the label at once. The login result
     * reaches the callback registered below through globalVariable.callbackManager.
     */
    private void setupFacebookClickEvent(GlobalVariable globalVariable,final ButtonItemUI buttonItemUI){
        buttonItemUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AccessToken.getCurrentAccessToken() == null){
                    LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
                    LoginManager.getInstance().logInWithPublishPermissions(activity,Arrays.asList("publish_actions"));
                }
                else{
                    LoginManager.getInstance().logOut();
                    buttonItemUI.updateButtonString((String)activity.getResources().getText(R.string.settingpage_facebook_disconnect));
                }
            }
        });

        // Only a successful login changes the label. Cancel and error leave the button as it was.
        LoginManager.getInstance().registerCallback(globalVariable.callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                buttonItemUI.updateButtonString((String)activity.getResources().getText(R.string.settingpage_facebook_connect));
            }

            @Override
            public void onCancel() {}

            @Override
            public void onError(FacebookException exception) {}
        });
    }

    /**
     * The set button saves whatever the day and time fields hold, through the same path as the
     * reminder switch.
     */
    private void setupSetNotifyClickEvent(GlobalVariable globalVariable, ButtonItemUI buttonItemUI){
        buttonItemUI.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveNotifySetting();
            }
        });
    }

    /**
     * When the switch is off, the stored day, hour and minute are kept and only the flag becomes
     * false. The alarm is then cancelled and the cleared message is shown. When the switch is on,
     * both fields must be non-empty, and matches("") is true only for the empty string. For
     * example, "7" and "18:30" give 7 days, hour 18 and minute 30, which are saved and scheduled.
     */
    private void saveNotifySetting(){
        if(!workoutRemainderButton.getCurrentStatus()){
            WorkoutNotifySettingResult workoutNotifySetting = SAWellManager.getInstance().getWorkoutNotifySetting();
            SAWellManager.getInstance().saveWorkoutNotifySetting(false, workoutNotifySetting.getPeriodicDay(), workoutNotifySetting.getNotifyHour(), workoutNotifySetting.getNotifyMinute());
            unScheduleWorkoutRemainder();
            showSetNotifySuccessDialog(false);
        } else {
            String durationDay = periodicInputViewItem.getCurrentValue();
            boolean isNotPeriodicEmpty = ! (durationDay == null || durationDay.matches(""));

            String durationTimeStr = notifyTimeInputViewItem.getCurrentValue();
            boolean isNotTimeEmpty = ! (durationTimeStr == null || durationTimeStr.matches(""));

            if(isNotPeriodicEmpty && isNotTimeEmpty){

                // The day text must parse as an integer, and the time text must have a colon with
                // integer parts on both sides.
                String[] timeInfo = durationTimeStr.split(":");
                int durationInt = Integer.valueOf(durationDay);
                int durationHour = Integer.valueOf(timeInfo[0]);
                int durationMinute = Integer.valueOf(timeInfo[1]);

                SAWellManager.getInstance().saveWorkoutNotifySetting(true, durationInt, durationHour, durationMinute);
                this.scheduleWorkoutRemainder(durationInt, durationHour, durationMinute);
                showSetNotifySuccessDialog(true);
            } else {
                showSetNotifyErrorDialog();
            }
        }
    }

    /**
     * Shows a fixed error message with one button that only dismisses the dialog.
     */
    private void showSetNotifyErrorDialog(){

        String strUpdateError = (String)activity.getResources().getText(R.string.signuppage_dialog_signup_failed_title);
        String strUpdateOkButton = (String)activity.getResources().getText(R.string.signuppage_dialog_format_error_button);
        String strtUpdateMessageError = (String)activity.getResources().getText(R.string.message_notify_time_set_error);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(strUpdateError);
        dialog.setMessage(strtUpdateMessageError);

        dialog.setPositiveButton(strUpdateOkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }

    /**
     * Shows one dialog for both outcomes, using the same title and button. Only the message
     * depends on active.
     */
    private void showSetNotifySuccessDialog(boolean active){

        String strUpdateSuccess = (String)activity.getResources().getText(R.string.signuppage_dialog_register_success_but_cannot_login_title);
        String strUpdateOkButton = (String)activity.getResources().getText(R.string.signuppage_dialog_format_error_button);
        String strtUpdateMessageError = (String)activity.getResources().getText(R.string.message_clear_notifiy_success);
        String strtUpdateMessageSuccess = (String)activity.getResources().getText(R.string.message_set_notifiy_success);

        // active true gives the set-success message. active false keeps the cleared message, even
        // though the variable's name says error.
        strtUpdateMessageError = active? strtUpdateMessageSuccess:strtUpdateMessageError;

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(strUpdateSuccess);
        dialog.setMessage(strtUpdateMessageError);

        dialog.setPositiveButton(strUpdateOkButton, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialog.show();
    }

    /**
     * Starts from now, replaces the hour and minute, keeps the current seconds, then adds
     * durationDay days. For example, now at 10:15:42 with 18, 30 and 3 gives 18:30:42 three days
     * later. With 0 days and an hour that has already passed, the trigger time is in the past, and
     * AlarmManager fires such an alarm right away.
     */
    private void scheduleWorkoutRemainder(int durationDay, int hourSet, int minuteSet){

        Date remainderTime = new Date();
        remainderTime.setHours(hourSet);
        remainderTime.setMinutes(minuteSet);

        Calendar calNotti = Calendar.getInstance();
        calNotti.setTime(remainderTime);
        calNotti.add(Calendar.DATE, durationDay);
        long msTime = calNotti.getTimeInMillis();

        // The explicit intent targets WorkoutNotifyService, and getService makes the alarm start
        // that service.
        Intent notifyIntent = new Intent(activity, WorkoutNotifyService.class);

        PendingIntent contentIntent = null;
        // Below M, CANCEL_CURRENT drops any earlier matching PendingIntent before building this
        // one. From M on, an existing match is updated in
        // place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            contentIntent = PendingIntent.getService(activity, 5566, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getService(activity, 5566, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes any earlier alarm that uses a matching PendingIntent before a
        // new one is set.
        alarmManager.cancel(contentIntent);
        alarmManager.set(AlarmManager.RTC, msTime, contentIntent);
        // Registering the same PendingIntent again replaces the one-time alarm just set. The
        // repeat starts at msTime and recurs every durationDay days (at least one).
        // RTC does not wake a sleeping device.
        alarmManager.setRepeating(AlarmManager.RTC, calNotti.getTimeInMillis(), AlarmManager.INTERVAL_DAY * Math.max(1, durationDay), contentIntent);

    }

    /**
     * Cancels alarms matching a service PendingIntent built from request code 5566 and the
     * WorkoutNotifyService intent.
     */
    private void unScheduleWorkoutRemainder(){
        // Uses the same service class and request code as scheduleWorkoutRemainder, so the
        // PendingIntent matches the scheduled one and cancel removes that alarm.
        Intent notifyIntent = new Intent(activity, WorkoutNotifyService.class);
        PendingIntent contentIntent = PendingIntent.getService(activity, 5566, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(contentIntent);
    }
}
