/*
 * Builds a profile editing page inside a ViewPager page, fills it from the values held in
 * GlobalVariable, and sends the edited profile to the server through SAWellManager. Init empties
 * two container layouts found in the activity and rebuilds the header, avatar and input rows in
 * code. It then wires click handlers that open date, height and weight dialogs, a unit toggle, and
 * a camera/gallery chooser. The dialogs and the toggle write both the visible text and a typed
 * value stored on each input view under keys such as "uploadedBirthday" and
 * "uploadedHeightEnglish", and selectedUnit (0 metric, 1 English) decides how those values are
 * read. The Done button validates the text, assembles the upload values and runs the network calls
 * on a background thread, whose outcome comes back through a Handler that returns to the home page
 * or shows an error.
 */
package com.brinenia.sawellplus.editPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.commonElement.SACallbackInterface;
import com.brinenia.api.element.EnglishHeight;
import com.brinenia.api.resultObject.BitmapResult;
import com.brinenia.api.tools.SAWellUtils;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonElement.Pages;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.editPage.uiElement.SAWellSegmentButtonView;
import com.brinenia.sawellplus.homePage.HomePage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds references passed in by the page owner plus the input views created in showRegisterForm.
 * The input-view fields stay null until Init has run, and every click handler that reads them is
 * attached there.
 */
public class EditProfileView {
    private Activity activity;
    private GlobalVariable globalVariable;
    /**
     * Pager used to leave this page; the back button and a successful save both jump to
     * Pages.INDEX_HOME_PAGE without animation.
     */
    private ViewPager pageCTRLer;
    private View pageView;
    private ArrayList<View> allPageViews;
    /**
     * Asked to refresh itself through updateHomePage(false) whenever a save leads back to the home
     * page.
     */
    private HomePage homePageCTRLer;

    /**
     * Row views kept as fields because the dialogs, the unit toggle and the Done button read and
     * rewrite their text and stored objects long after the form is built.
     */
    private SAWellInputView firstNameInputView;
    private SAWellInputView lastNameInputView;
    private SAWellInputView birthdayInputView;
    private SAWellSegmentButtonView genderInputView;
    private SAWellSegmentButtonView unitInputView;
    private SAWellInputView heightInputView;
    private SAWellInputView weightInputView;

    /**
     * Current unit system: 0 for metric, 1 for English. It starts from
     * globalVariable.isEnglishUnit() in showRegisterForm and is changed only by the unit toggle
     * callbacks. It chooses which height dialog opens, the weight dialog's prompt and filter
     * bounds, and how Done encodes height.
     */
    private int selectedUnit;

    /**
     * Only stores the references; no view is built here. Init must be called once the activity's
     * layout containing edit_form and editprofile_form_button is in place, because both are looked
     * up through activity.findViewById.
     */
    public EditProfileView(Activity activity, GlobalVariable globalVariable, ViewPager pageCTRLer, View pageView, ArrayList<View> allPageViews, HomePage homePageCTRLer){
        this.pageCTRLer = pageCTRLer;
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.allPageViews = allPageViews;
        this.homePageCTRLer = homePageCTRLer;
    }

    /**
     * Rebuilds the whole form from the current global values on every call. Cleaning first keeps a
     * repeated call from stacking a second set of rows on the first.
     */
    public void Init(){
        cleanRegisterForm();
        showRegisterForm();
    }

    /**
     * Drops the old header, rows and their listeners from both containers. The gc call only asks
     * the runtime to collect; it does not force a collection.
     */
    private void cleanRegisterForm(){
        RelativeLayout formButton = (RelativeLayout) activity.findViewById(R.id.editprofile_form_button);
        formButton.removeAllViews();

        RelativeLayout formLayout = (RelativeLayout) activity.findViewById(R.id.edit_form);
        formLayout.removeAllViews();

        Runtime.getRuntime().gc();
    }

    /**
     * Creates every view in code and stacks them with RelativeLayout BELOW rules, so each row
     * depends on the id of the row above it. Ids come from globalVariable.generateViewID(). The
     * click wiring at the end needs every input field to be assigned first.
     */
    private void showRegisterForm() {
        // RegisterFormView initialize.
        RelativeLayout formButton = (RelativeLayout) activity.findViewById(R.id.editprofile_form_button);
        RelativeLayout formLayout = (RelativeLayout) activity.findViewById(R.id.edit_form);

        // Header block pinned to the top of the form. The banner, back button, Done button,
        // avatar, ring and account label are all placed inside it.
        RelativeLayout meshAsBackgroundView = new RelativeLayout(activity);
        meshAsBackgroundView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams meshAsBackgroundViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        meshAsBackgroundViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        meshAsBackgroundView.setLayoutParams(meshAsBackgroundViewLayout);

        ImageView logo = new ImageView(activity);
        logo.setId(globalVariable.generateViewID());
        logo.setBackgroundResource(R.drawable.login_top_banner);
        // The drawable is loaded here only to read its intrinsic size for the aspect-ratio
        // calculation below.
        Drawable logoImage = activity.getResources().getDrawable(R.drawable.login_top_banner);
        int logoHeight = logoImage.getIntrinsicHeight();
        int logoWidth = logoImage.getIntrinsicWidth();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // Stretches the banner to full screen width and scales its height by the same factor. A
        // 360x120 drawable on a 720-pixel-wide screen gives a ratio of 2.0 and a 720x240 banner.
        // The float cast keeps integer division from truncating the ratio.
        RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(screenWidth, (int) (logoHeight * ((float) screenWidth / logoWidth)));
        logoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        logo.setLayoutParams(logoLayout);
        logo.setAdjustViewBounds(true);
        meshAsBackgroundView.addView(logo);

        formLayout.addView(meshAsBackgroundView);

        // Back control in the top-left corner, sized as a square from a single dimension resource.
        ImageView cancelButton = new ImageView(activity);
        cancelButton.setId(globalVariable.generateViewID());
        cancelButton.setBackgroundResource(R.drawable.back_icon);
        RelativeLayout.LayoutParams cancelButtonLayout = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_workout_goal_save_width), (int) activity.getResources().getDimension(R.dimen.home_workout_goal_save_width));
        cancelButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        cancelButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        cancelButtonLayout.setMargins((int) activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_left), (int) activity.getResources().getDimension(R.dimen.home_workout_goal_aha_cancel_margin_top), 0, 0);
        cancelButton.setScaleType(ImageView.ScaleType.FIT_XY);
        cancelButton.setLayoutParams(cancelButtonLayout);
        cancelButton.setAdjustViewBounds(true);
        setupBackButtonClickEvent(cancelButton);
        meshAsBackgroundView.addView(cancelButton);

        // Done control in the top-right corner: a background image with a centered label laid over
        // it.
        RelativeLayout doneButton = new RelativeLayout(activity);
        doneButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams signupButtonLayout = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width), (int) activity.getResources().getDimension(R.dimen.back_button_height));
        signupButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        // These margins are raw pixel values, not dimension resources.
        signupButtonLayout.setMargins(0, 15, 10, 0);
        doneButton.setLayoutParams(signupButtonLayout);
        meshAsBackgroundView.addView(doneButton);

        ImageView doneButtonBackground = new ImageView(activity);
        doneButtonBackground.setId(globalVariable.generateViewID());
        doneButtonBackground.setBackgroundResource(R.drawable.normal_button00);
        RelativeLayout.LayoutParams doneButtonBackgroundLayout = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.back_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        doneButtonBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        doneButtonBackground.setLayoutParams(doneButtonBackgroundLayout);
        doneButtonBackground.setAdjustViewBounds(true);
        doneButton.addView(doneButtonBackground);

        TextView textLabel02 = new TextView(activity);
        textLabel02.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams textLabel02Layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textLabel02.setGravity(Gravity.CENTER);
        // Aligning all four edges to the background image makes the label cover exactly the button
        // area, and Gravity.CENTER centers the text within it.
        textLabel02Layout.addRule(RelativeLayout.ALIGN_LEFT, doneButtonBackground.getId());
        textLabel02Layout.addRule(RelativeLayout.ALIGN_RIGHT, doneButtonBackground.getId());
        textLabel02Layout.addRule(RelativeLayout.ALIGN_TOP, doneButtonBackground.getId());
        textLabel02Layout.addRule(RelativeLayout.ALIGN_BOTTOM, doneButtonBackground.getId());
        textLabel02.setLayoutParams(textLabel02Layout);
        textLabel02.setText((String) activity.getResources().getText(R.string.generalusage_Done_button));
        textLabel02.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        textLabel02.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        doneButton.addView(textLabel02);
        // The listener is attached to the outer layout, so a tap on either the image or the label
        // triggers the save.
        setupDoneButtonClickEvent(doneButton);

        ImageView userImageView = new ImageView(activity);
        userImageView.setId(globalVariable.generateViewID());

        // Clearing the photo name means the save thread uploads a photo only if one is picked
        // after this form was built, because it checks getSelectedPhotoName() for null.
        globalVariable.setSelectedPhotoName(null);
        if(globalVariable.getSelectedPhoto() != null) {
            // The bitmap is set first so that getDrawable() returns a BitmapDrawable wrapping it.
            // That drawable is then replaced by the rounded version. When no photo is held, a
            // placeholder image is set as the background instead.
            userImageView.setImageBitmap(globalVariable.getSelectedPhoto());

            userImageView.setImageBitmap(Utilities.getRoundedShape(((BitmapDrawable) userImageView.getDrawable()).getBitmap()));
        }
        else{
            userImageView.setBackgroundResource(R.drawable.profile);
        }
        RelativeLayout.LayoutParams userImageViewLayout = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.icon), (int)activity.getResources().getDimension(R.dimen.icon));
        userImageViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        userImageViewLayout.setMargins(0, (int)activity.getResources().getDimension(R.dimen.margin_register_ring_image_top), 0, 0);
        userImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        userImageView.setLayoutParams(userImageViewLayout);
        userImageView.setAdjustViewBounds(true);
        setupUserIconClickEvent(userImageView);
        meshAsBackgroundView.addView(userImageView);

        // Ring drawn around the avatar. It is added after the avatar, so it is drawn on top.
        ImageView userMaskImageView = new ImageView(activity);
        userMaskImageView.setId(globalVariable.generateViewID());
        userMaskImageView.setBackgroundResource(R.drawable.circle);
        RelativeLayout.LayoutParams userMaskImageViewLayout = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.icon_mask), (int)activity.getResources().getDimension(R.dimen.icon_mask));
        userMaskImageViewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

        userMaskImageViewLayout.setMargins(0, (int)activity.getResources().getDimension(R.dimen.margin_register_ring_top), 0, 0);
        userMaskImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        userMaskImageView.setLayoutParams(userMaskImageViewLayout);
        userMaskImageView.setAdjustViewBounds(true);
        meshAsBackgroundView.addView(userMaskImageView);

        TextView textLabel00 = new TextView(activity);
        textLabel00.setId(globalVariable.generateViewID());
        // Shows the account as a plain label; it is not an input and is never uploaded by this
        // page.
        textLabel00.setText(String.valueOf(globalVariable.getAccount()));
        textLabel00.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_tag));
        textLabel00.setTextColor(activity.getResources().getColor(R.drawable.color_signup_tag));
        RelativeLayout.LayoutParams textLabel00Layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLabel00Layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        textLabel00Layout.setMargins((int) activity.getResources().getDimension(R.dimen.margin_home_profile_edit_left), (int) activity.getResources().getDimension(R.dimen.margin_register_first_label_top), 0, (int) activity.getResources().getDimension(R.dimen.margin_home_profile_edit_left));
        textLabel00.setLayoutParams(textLabel00Layout);
        meshAsBackgroundView.addView(textLabel00);

        // Section header bar carrying the profile title, placed directly below the header block.
        // The first input row hangs below it.
        RelativeLayout profileTabView = new RelativeLayout(activity);
        profileTabView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams profileTabViewLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        profileTabViewLayout.addRule(RelativeLayout.BELOW, meshAsBackgroundView.getId());
        profileTabView.setLayoutParams(profileTabViewLayout);

        ImageView buttonBackground = new ImageView(activity);
        buttonBackground.setBackgroundResource(R.drawable.result_history_data_banner01);
        RelativeLayout.LayoutParams buttonBackgroundLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_tab_width)));
        buttonBackground.setLayoutParams(buttonBackgroundLayout);
        buttonBackground.setAdjustViewBounds(true);
        profileTabView.addView(buttonBackground);

        TextView smokeTitleText = new TextView(activity);
        RelativeLayout.LayoutParams smokeTitleTextLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        smokeTitleTextLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        smokeTitleTextLayout.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        smokeTitleTextLayout.setMargins((int) activity.getResources().getDimension(R.dimen.margin_home_profile_edit_left), 0, 0, 0);
        smokeTitleText.setLayoutParams(smokeTitleTextLayout);
        smokeTitleText.setText((String) activity.getResources().getText(R.string.signuppage_profile_title));
        smokeTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_tag));
        smokeTitleText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_tag));
        profileTabView.addView(smokeTitleText);

        formLayout.addView(profileTabView);

        String labelText = (String) activity.getResources().getText(R.string.signuppage_firstname);
        String inputDefaultText = globalVariable.getFirstName();
        // The name rows pass true for the last two flags, while the birthday, height and weight
        // rows pass false. Height and weight also pass true with a unit string in the middle.
        firstNameInputView = new SAWellInputView(activity, globalVariable, labelText, inputDefaultText, false, 0, false, "", 1, true, true);
        RelativeLayout firstNameInputViewLayout = firstNameInputView.getView();
        // The cast requires getView() to already carry RelativeLayout.LayoutParams. The BELOW rule
        // is added to those same params before the row is attached.
        RelativeLayout.LayoutParams firstNameInputViewLayoutParams = (RelativeLayout.LayoutParams)firstNameInputViewLayout.getLayoutParams();
        firstNameInputViewLayoutParams.addRule(RelativeLayout.BELOW, profileTabView.getId());

        formLayout.addView(firstNameInputViewLayout);

        labelText = (String) activity.getResources().getText(R.string.signuppage_lastname);
        inputDefaultText = globalVariable.getLastName();
        lastNameInputView = new SAWellInputView(activity, globalVariable, labelText, inputDefaultText, false, 0, false, "", 1, true, true);
        RelativeLayout lastNameInputViewLayout = lastNameInputView.getView();
        RelativeLayout.LayoutParams lastNameInputViewLayoutParams = (RelativeLayout.LayoutParams)lastNameInputViewLayout.getLayoutParams();
        lastNameInputViewLayoutParams.addRule(RelativeLayout.BELOW, firstNameInputViewLayout.getId());

        formLayout.addView(lastNameInputViewLayout);

        // Stored birthday is yyyy-MM-dd, shown as MM/dd/yyyy.
        labelText = (String) activity.getResources().getText(R.string.signuppage_birthdate);
        // Expects the stored birthday as three dash-separated numbers: year, month, day. The month
        // is reduced by one because Calendar months start at 0. For "1990-03-15" the calendar is
        // set to 1990, 2, 15 and the field shows "03/15/1990". A value without three numeric parts
        // throws here, and the form is not finished.
        String[] birthdayArr = globalVariable.getBirthday().split("-");
        int birthYear = Integer.valueOf(birthdayArr[0]);
        int birthMonth = Integer.valueOf(birthdayArr[1]) - 1;
        int birthDay = Integer.valueOf(birthdayArr[2]);
        SimpleDateFormat birthdayFormat = new SimpleDateFormat("MM/dd/yyyy");
        Calendar birthdayCalendar = Calendar.getInstance();
        birthdayCalendar.set(birthYear, birthMonth, birthDay);
        inputDefaultText = birthdayFormat.format(birthdayCalendar.getTime());
        birthdayInputView = new SAWellInputView(activity, globalVariable, labelText, inputDefaultText, false, 0, false, "", 1, false, false);
        RelativeLayout birthdayInputViewLayout = birthdayInputView.getView();
        RelativeLayout.LayoutParams birthdayInputViewLayoutParams = (RelativeLayout.LayoutParams)birthdayInputViewLayout.getLayoutParams();
        birthdayInputViewLayoutParams.addRule(RelativeLayout.BELOW, lastNameInputViewLayout.getId());

        formLayout.addView(birthdayInputViewLayout);

        // Keeps the server form of the date on the view, separate from the displayed MM/dd/yyyy
        // text. Done reads this stored value, not the text.
        birthdayInputView.putObject("uploadedBirthday", globalVariable.getBirthday());

        labelText = (String) activity.getResources().getText(R.string.signuppage_gender);
        String maleText = (String) activity.getResources().getText(R.string.signuppage_gender_male);
        String femaleText = (String) activity.getResources().getText(R.string.signuppage_gender_female);
        // The unit row below puts isMetricSelected in the same last argument. Here that argument
        // is true for a user who is not female.
        genderInputView = new SAWellSegmentButtonView(activity, globalVariable, labelText, false, 0, maleText, femaleText, !globalVariable.isFemale());
        RelativeLayout genderInputViewLayout = genderInputView.getView();
        RelativeLayout.LayoutParams genderInputViewLayoutParams = (RelativeLayout.LayoutParams)genderInputViewLayout.getLayoutParams();
        genderInputViewLayoutParams.addRule(RelativeLayout.BELOW, birthdayInputViewLayout.getId());

        formLayout.addView(genderInputViewLayout);

        labelText = (String) activity.getResources().getText(R.string.signuppage_unit);
        String metricText = (String) activity.getResources().getText(R.string.signuppage_unit_metric);
        String englishText = (String) activity.getResources().getText(R.string.signuppage_unit_english);
        // selectedUnit and the toggle's initial choice both come from isEnglishUnit, so the
        // dialogs and the toggle agree from the start.
        selectedUnit = 0;
        boolean isMetricSelected;
        if(globalVariable.isEnglishUnit()) {
            selectedUnit = 1;
            isMetricSelected = false;
        }
        else {
            isMetricSelected = true;
        }
        unitInputView = new SAWellSegmentButtonView(activity, globalVariable, labelText, false, 0, metricText, englishText, isMetricSelected);
        RelativeLayout unitInputViewLayout = unitInputView.getView();
        RelativeLayout.LayoutParams unitInputViewLayoutParams = (RelativeLayout.LayoutParams)unitInputViewLayout.getLayoutParams();
        unitInputViewLayoutParams.addRule(RelativeLayout.BELOW, genderInputViewLayout.getId());

        formLayout.addView(unitInputViewLayout);

        labelText = (String) activity.getResources().getText(R.string.signuppage_height);
        // Height is held in metric in globalVariable. For English display it is converted once to
        // feet and inches, and the numbers are joined with the feet and inch labels. The English
        // dialog and the unit toggle write the same text form.
        if(globalVariable.isMetricUnit())
            inputDefaultText = String.valueOf(globalVariable.getHeight());
        else {
            EnglishHeight englishHeight = SAWellUtils.metricHeightToEnglishHeight(globalVariable.getHeight());
            inputDefaultText = String.valueOf(englishHeight.getFeet()) + (String) activity.getResources().getText(R.string.generalusage_height_english_feet) + String.valueOf(englishHeight.getInch()) + (String) activity.getResources().getText(R.string.generalusage_height_english_inch);
        }

        // English height gets no trailing unit label because the labels are already inside its
        // text. Weight always gets one.
        String unitString = "";
        if(globalVariable.isMetricUnit())
            unitString = (String) activity.getResources().getText(R.string.generalusage_height_metric);

        heightInputView = new SAWellInputView(activity, globalVariable, labelText, inputDefaultText, false, 0, true, unitString, 1, false, false);
        RelativeLayout heightInputViewLayout = heightInputView.getView();
        RelativeLayout.LayoutParams heightInputViewLayoutParams = (RelativeLayout.LayoutParams)heightInputViewLayout.getLayoutParams();
        heightInputViewLayoutParams.addRule(RelativeLayout.BELOW, unitInputViewLayout.getId());

        formLayout.addView(heightInputViewLayout);

        // Seeds the typed height under the key for the current unit, so Done has an EnglishHeight
        // to read even if the height dialog is never opened in English mode.
        if(globalVariable.isMetricUnit())
            heightInputView.putObject("uploadedHeightMetric", globalVariable.getHeight());
        else
            heightInputView.putObject("uploadedHeightEnglish", SAWellUtils.metricHeightToEnglishHeight(globalVariable.getHeight()));


        labelText = (String) activity.getResources().getText(R.string.signuppage_weight);
        // Weight is shown exactly as stored, with no conversion for either unit; only its unit
        // label differs.
        inputDefaultText = String.valueOf(globalVariable.getWeight());

        if(globalVariable.isMetricUnit())
            unitString = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
        else
            unitString = (String) activity.getResources().getText(R.string.generalusage_weight_english);

        weightInputView = new SAWellInputView(activity, globalVariable, labelText, inputDefaultText, false, 0, true, unitString, 1, false, false);
        RelativeLayout weightInputViewLayout = weightInputView.getView();
        RelativeLayout.LayoutParams weightInputViewLayoutParams = (RelativeLayout.LayoutParams)weightInputViewLayout.getLayoutParams();
        weightInputViewLayoutParams.addRule(RelativeLayout.BELOW, heightInputViewLayout.getId());

        formLayout.addView(weightInputViewLayout);

        // Listeners are attached last because they capture the input-view fields, all of which are
        // assigned by this point.
        setupBirthdayInputClickEvent();
        setupUnitInputClickEvent();
        setupHeightInputClickEvent();
        setupWeightInputClickEvent();
    }

    /**
     * Each tap opens a fresh date picker.
     */
    private void setupBirthdayInputClickEvent(){
        birthdayInputView.getInputView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from the stored birthday in globalVariable, not from a date picked
                // earlier on this page, so reopening the picker shows the original date again.
                String[] dateArr = globalVariable.getBirthday().split("-");
                int year = Integer.valueOf(dateArr[0]);
                int month = Integer.valueOf(dateArr[1]) - 1;
                int day = Integer.valueOf(dateArr[2]);
                DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener(){
                    // Guard per listener instance: the update runs only on the first onDateSet
                    // call for this dialog. Each tap creates a new listener with a fresh flag.
                    boolean flag = false;
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        if(!flag) {
                            flag = true;
                            EditText birthdayInputText = birthdayInputView.getInputView();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");
                            Calendar c = Calendar.getInstance();
                            c.set(year, monthOfYear, dayOfMonth);

                            // The text gets the MM/dd/yyyy display form, while the stored object
                            // gets the zero-padded yyyy-MM-dd form built below.
                            birthdayInputText.setText(simpleDateFormat.format(c.getTime()));

                            // Builds the server date by hand. It adds one to the zero-based month
                            // and pads month and day to two digits. Year 1990, monthOfYear 2 and
                            // day 5 give "1990-03-05".
                            String uploadedDate = String.valueOf(year);
                            if(monthOfYear + 1 < 10)
                                uploadedDate = uploadedDate + "-0" + (monthOfYear + 1);
                            else
                                uploadedDate = uploadedDate + "-" + (monthOfYear + 1);
                            if(dayOfMonth < 10)
                                uploadedDate = uploadedDate + "-0" + dayOfMonth;
                            else
                                uploadedDate = uploadedDate + "-" + dayOfMonth;
                            birthdayInputView.putObject("uploadedBirthday", uploadedDate);
                        }
                    }
                }, year, month, day);

                Date maxDate = new Date();
                Date minDate = new Date();

                // maxDate moves back ten years, so dates within the last ten years cannot be
                // picked. minDate's year is computed from maxDate's year after that shift.
                maxDate.setYear(maxDate.getYear() - 10);
                minDate.setYear(maxDate.getYear() - 95);

                dialog.getDatePicker().setMaxDate(maxDate.getTime());
                dialog.getDatePicker().setMinDate(minDate.getTime());

                dialog.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_select_bday_date_title));

                dialog.show();
            }
        });
    }

    /**
     * Picks the dialog from selectedUnit at tap time, so switching units changes which dialog
     * opens next. Any other value opens nothing.
     */
    private void setupHeightInputClickEvent() {
        heightInputView.getInputView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUnit == 0)
                    showHeightInputDialogForMetricUnit();
                else if (selectedUnit == 1)
                    showHeightInputDialogForEnglishUnit();
            }
        });
    }

    /**
     * Asks for a metric height as a decimal number. Nothing is written unless Set is pressed and
     * the text parses.
     */
    private void showHeightInputDialogForMetricUnit(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_title));

        LinearLayout inputLayout = new LinearLayout(activity);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        TextView topTextView = new TextView(activity);
        topTextView.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_metric));
        inputLayout.addView(topTextView);

        final EditText inputHeight = new EditText(activity);
        inputHeight.setText("");
        // setRawInputType chooses a numeric keyboard with a decimal point. Range limiting is
        // handed to InputFilterMinMax with the bounds 0 and 332.
        inputHeight.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilterMinMax("0", "332");
        inputHeight.setFilters(filters);

        inputLayout.addView(inputHeight);
        alert.setView(inputLayout);

        alert.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_set_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try{
                    // Float.valueOf throws on empty or malformed text, and the catch swallows it,
                    // so the field and the stored value keep their old contents. The Float goes
                    // under uploadedHeightMetric, but Done reads the metric height from the field
                    // text.
                    float tempHeight = Float.valueOf(inputHeight.getText().toString());
                    heightInputView.putObject("uploadedHeightMetric", tempHeight);
                    heightInputView.getInputView().setText(inputHeight.getText());
                }catch (Exception ex){
                }
            }
        });
        // The Cancel listener is empty; AlertDialog dismisses itself after any button press.
        alert.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Asks for feet and inches in two separate fields, then writes both the feet/inch text and an
     * EnglishHeight object.
     */
    private void showHeightInputDialogForEnglishUnit(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_title));

        LinearLayout inputLayout = new LinearLayout(activity);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        TextView topTextView = new TextView(activity);
        topTextView.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_english_feet));
        inputLayout.addView(topTextView);

        final EditText inputFeet = new EditText(activity);
        inputFeet.setText("");
        InputFilter[] filters = new InputFilter[1];
        // Feet are bounded 0 to 10 and inches 0 to 11 by InputFilterMinMax.
        filters[0] = new InputFilterMinMax("0", "10");
        inputFeet.setFilters(filters);
        // DigitsKeyListener.getInstance() restricts typing to digits with no sign or decimal
        // point, so Integer.valueOf below receives whole numbers.
        inputFeet.setKeyListener(DigitsKeyListener.getInstance());
        inputLayout.addView(inputFeet);

        topTextView = new TextView(activity);
        topTextView.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_english_inch));
        inputLayout.addView(topTextView);

        final EditText inputInch = new EditText(activity);
        inputInch.setText("");
        filters = new InputFilter[1];
        filters[0] = new InputFilterMinMax("0", "11");
        inputInch.setFilters(filters);
        inputInch.setKeyListener(DigitsKeyListener.getInstance());
        inputLayout.addView(inputInch);

        alert.setView(inputLayout);

        alert.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_set_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // If both fields are empty, the dialog closes with nothing changed. If only one is
                // empty, it counts as 0.
                if(inputFeet.getText().toString().matches("") && inputInch.getText().toString().matches("")) {
                    return;
                }
                int feet = 0;
                int inch = 0;
                if(!inputFeet.getText().toString().matches(""))
                    feet = Integer.valueOf(inputFeet.getText().toString());

                if(!inputInch.getText().toString().matches(""))
                    inch = Integer.valueOf(inputInch.getText().toString());

                // Carries whole feet out of the inch count: 5 feet 14 inches become 6 feet 2
                // inches.
                if(inch > 11){
                    feet += inch/12;
                    inch = inch%12;
                }

                // Produces the same text form that showRegisterForm writes, so the metric toggle
                // can later split it on the feet label.
                heightInputView.getInputView().setText(String.valueOf(feet) + (String) activity.getResources().getText(R.string.generalusage_height_english_feet) + String.valueOf(inch) + (String) activity.getResources().getText(R.string.generalusage_height_english_inch));
                // A new EnglishHeight replaces the stored one; Done builds the English upload
                // height from this object.
                heightInputView.putObject("uploadedHeightEnglish", new EnglishHeight(feet, inch));
            }
        });
        alert.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Every tap on the weight field opens a new weight dialog.
     */
    private void setupWeightInputClickEvent() {
        weightInputView.getInputView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeightInputDialog();
            }
        });
    }

    /**
     * One dialog serves both units. selectedUnit picks the prompt and the filter's upper bound:
     * 1320 for English, 600 for metric.
     */
    private void showWeightInputDialog(){
        final AlertDialog.Builder alert = new AlertDialog.Builder(activity);

        alert.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_title));

        LinearLayout inputLayout = new LinearLayout(activity);
        inputLayout.setOrientation(LinearLayout.VERTICAL);

        TextView topTextView = new TextView(activity);
        if(selectedUnit == 1)
            topTextView.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_content_english));
        else
            topTextView.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_content_metric));
        inputLayout.addView(topTextView);

        final EditText inputWeight = new EditText(activity);
        inputWeight.setText("");

        InputFilter[] filters = new InputFilter[1];
        if(selectedUnit == 1)
            filters[0] = new InputFilterMinMax("0", "1320");
        else
            filters[0] = new InputFilterMinMax("0", "600");
        inputWeight.setFilters(filters);

        // Unlike setRawInputType in the metric height dialog, setInputType also installs a
        // matching numeric key listener, so only number characters can be typed.
        inputWeight.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        inputLayout.addView(inputWeight);
        alert.setView(inputLayout);

        alert.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_set_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // A parse failure on empty or malformed text is swallowed and nothing changes.
                    // Done reads the weight from the field text, not from the stored Float.
                    float tempWeight = Float.valueOf(inputWeight.getText().toString());
                    weightInputView.putObject("uploadedWeight",  tempWeight);
                    weightInputView.getInputView().setText(inputWeight.getText());
                } catch (Exception ex) {

                }
            }
        });
        alert.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_cancel_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        });

        alert.show();
    }

    /**
     * Registers two callbacks on the unit toggle: the left one switches to metric and the right
     * one to English. Each converts the height and weight already in the fields, rewrites their
     * text and stored objects, and updates the unit labels.
     */
    private void setupUnitInputClickEvent(){
        SACallback leftOptionCallback = new SACallback(new SACallbackInterface() {
            @Override
            public void call(ObjectCollection objects) {
                // selectedUnit changes first, so any dialog opened afterwards uses the metric
                // form.
                selectedUnit = 0;
                EditText heightInputText = heightInputView.getInputView();
                heightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_height_metric));
                weightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_weight_metric));

                EditText weightInputText = weightInputView.getInputView();

                // An empty height is left as it is; only filled fields are converted.
                if(!(heightInputText.getText() == null || heightInputText.getText().toString().matches(""))) {
                    // Expects the English text form: feet, feet label, inches, inch label.
                    // Splitting on the feet label leaves the feet in the first part and the inches
                    // plus inch label in the second, and the inch label is then removed. Text
                    // shaped like 5<feet label>7<inch label> yields "5" and "7".
                    String heightArr[] = heightInputText.getText().toString().split((String) activity.getResources().getText(R.string.generalusage_height_english_feet));
                    heightArr[1] = heightArr[1].replace((String) activity.getResources().getText(R.string.generalusage_height_english_inch), "");
                    float tempHeight = Float.valueOf(heightArr[0]);
                    float tempInch =  Float.valueOf(heightArr[1]);
                    // englishHeightToMetricHeight returns an int, so the metric field shows a
                    // whole number after a switch. That same int becomes the stored metric height.
                    int result = SAWellUtils.englishHeightToMetricHeight(tempHeight, tempInch);
                    heightInputText.setText(String.valueOf(result));
                    heightInputView.putObject("uploadedHeightMetric", result);
                }

                if(!(weightInputText.getText() == null || weightInputText.getText().toString().matches(""))) {
                    float tempWeight = Float.valueOf(weightInputText.getText().toString());
                    // Weight is converted from English to metric and rounded to the nearest whole
                    // number. Each switch rounds again.
                    int weightInKilogram = Math.round(SAWellUtils.englishWeightToMetricWeight(tempWeight));
                    weightInputText.setText(String.valueOf(weightInKilogram));
                    weightInputView.putObject("uploadedWeight",  weightInKilogram);
                }

            }
        });
        SACallback rightOptionCallback = new SACallback(new SACallbackInterface() {
            @Override
            public void call(ObjectCollection objects) {
                // selectedUnit changes first, so the next height tap opens the feet/inch dialog.
                selectedUnit = 1;
                EditText heightInputText = heightInputView.getInputView();
                // The height label is cleared because the feet and inch labels go into the text
                // itself.
                heightInputView.updateUnitString("");

                EditText weightInputText = weightInputView.getInputView();
                weightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_weight_english));

                if(!(heightInputText.getText() == null || heightInputText.getText().toString().matches(""))) {
                    // Expects a plain metric number in the height field. It is converted to an
                    // EnglishHeight, which is stored before the text is rewritten.
                    float tempHeight = Float.valueOf(heightInputText.getText().toString());
                    EnglishHeight englishHeight = SAWellUtils.metricHeightToEnglishHeight(tempHeight);
                    heightInputView.putObject("uploadedHeightEnglish", englishHeight);
                    heightInputText.setText(String.valueOf(englishHeight.getFeet()) + (String) activity.getResources().getText(R.string.generalusage_height_english_feet) + String.valueOf(englishHeight.getInch()) + (String) activity.getResources().getText(R.string.generalusage_height_english_inch));
                }

                if(!(weightInputText.getText() == null || weightInputText.getText().toString().matches(""))) {
                    float tempWeight = Float.valueOf(weightInputText.getText().toString());
                    // Weight is converted from metric to English and rounded to the nearest whole
                    // number before it replaces the text and the stored value.
                    int weightInPound = Math.round(SAWellUtils.metricWeightToEnglishWeight(tempWeight));
                    weightInputText.setText(String.valueOf(weightInPound));
                    weightInputView.putObject("uploadedWeight",  weightInPound);
                }
            }
        });

        unitInputView.registerClickCallback(leftOptionCallback, rightOptionCallback);
    }

    /**
     * Returns to the home page without uploading anything. The values entered here stay in the
     * views until the next Init rebuilds the form.
     */
    private void setupBackButtonClickEvent(ImageView backButton){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE, false);
            }
        });
    }

    /**
     * Checks the text fields, builds the upload values in server form and starts the upload.
     * Messages for failing fields are appended to each other, so one dialog lists them all.
     */
    private void setupDoneButtonClickEvent(RelativeLayout doneButton){
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dialogText = "";
                // Length is counted in bytes of the platform default encoding, so names with
                // multi-byte characters hit the limit with fewer characters. The first name allows
                // at most 31 bytes and the last name at most 32.
                if(firstNameInputView.getInputView().getText().toString().matches("") || firstNameInputView.getInputView().getText().toString().getBytes().length > 31)
                    dialogText = dialogText + (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_firstname);

                if(lastNameInputView.getInputView().getText().toString().matches("") || lastNameInputView.getInputView().getText().toString().getBytes().length > 32)
                    dialogText = dialogText + (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_lastname);

                // Height and weight are checked only for emptiness; their ranges come from the
                // dialog filters.
                if(heightInputView.getInputView().getText().toString().matches(""))
                    dialogText = dialogText + (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_height);

                if(weightInputView.getInputView().getText().toString().matches(""))
                    dialogText = dialogText + (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_weight);


                // This runs inside a click listener on the UI thread, so runOnUiThread executes
                // the dialog code straight away.
                if(!dialogText.matches("")){
                    final String _dialogText = dialogText;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(activity)
                                    .setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_format_error_title))
                                    .setMessage(_dialogText)
                                    .setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_format_error_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
                else {
                    String uploadedFirstName = firstNameInputView.getInputView().getText().toString();
                    String uploadedLastName = lastNameInputView.getInputView().getText().toString();
                    // The birthday comes from the stored yyyy-MM-dd value, never from the
                    // displayed text.
                    String uploadedBirthday = (String)birthdayInputView.getObjectByKey("uploadedBirthday");
                    // The right option maps to 0 and the left option to 1. showRegisterForm
                    // labelled the right option with the female text.
                    int uploadedGender = (genderInputView.isRightOptionSelected()? 0:1);
                    int uploadedUnit = selectedUnit;

                    float uploadedHeight;
                    // A metric height is parsed from the field text. An English height is built
                    // from the stored EnglishHeight.
                    if(selectedUnit == 0) {
                        if(heightInputView.getInputView().getText().toString().matches(""))
                            uploadedHeight = -1;
                        else
                            uploadedHeight = Float.valueOf(heightInputView.getInputView().getText().toString());
                    }
                    else{
                        // Packs feet and inches into one decimal number with the inches as two
                        // digits after the point. 5 feet 3 inches gives "5.03" and 5.03f; 5 feet
                        // 11 inches gives "5.11".
                        EnglishHeight temp = (EnglishHeight)heightInputView.getObjectByKey("uploadedHeightEnglish");
                        String realHeight = "";
                        if(temp.getInch() < 10){
                            realHeight = String.valueOf(temp.getFeet()) + ".0" + String.valueOf(temp.getInch());
                        }
                        else {
                            realHeight = String.valueOf(temp.getFeet()) + "." + String.valueOf(temp.getInch());
                        }
                        uploadedHeight = Float.valueOf(realHeight);
                    }
                    float uploadedWeight = 0;
                    // Weight is parsed from the field text, whether it was typed in the dialog or
                    // rewritten by a unit switch.
                    if(weightInputView.getInputView().getText().toString().matches(""))
                        uploadedWeight = -1;
                    else
                        uploadedWeight = Float.valueOf(weightInputView.getInputView().getText().toString());

                    uploadUserProfile(uploadedFirstName, uploadedLastName, uploadedBirthday, uploadedGender, uploadedUnit, uploadedHeight, uploadedWeight);
                }
            }
        });
    }

    /**
     * Shows a loading dialog, runs the profile update and the optional photo work on a new thread,
     * and handles the outcome through a Handler.
     */
    private void uploadUserProfile(final String targetFirstName, final String targetLastName, final String targetBirthday, final int targetGender, final int targetUnit,
                                   final float targetHeight, final float targetWeight){
        final LoadingUI loadingCTRLer = new LoadingUI(activity);
        loadingCTRLer.showLoading((String) activity.getResources().getText(R.string.homepage_dialog_profile_editing_title), (String) activity.getResources().getText(R.string.homepage_dialog_profile_editing_content), false);

        // Created without a Looper argument, so it binds to the thread that calls this method,
        // which is the UI thread of the Done click. handleMessage therefore runs where views and
        // dialogs can be touched.
        final Handler mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ObjectCollection objectCollection = (ObjectCollection)msg.obj;
                // "result" is present in both message paths. "imageUploadResult" and "imageResult"
                // appear only when a photo upload was attempted, so their absence counts as image
                // success.
                boolean uploadProfileResult = (boolean)objectCollection.getObject("result");
                boolean uploadImageResult = true;
                boolean shouldUpdateImage = false;
                if(objectCollection.getObject("imageUploadResult") != null)
                    uploadImageResult = (boolean)objectCollection.getObject("imageUploadResult");
                BitmapResult bitmapResult = null;
                if(objectCollection.getObject("imageResult") != null) {
                    bitmapResult = (BitmapResult) objectCollection.getObject("imageResult");
                    shouldUpdateImage = true;
                }

                // Dismissed before any branch, so the loading dialog never outlives the outcome.
                loadingCTRLer.dismiss();

                // Full success returns home and refreshes it. A saved profile with a failed photo
                // upload shows a notice whose button also returns home. A failed profile update
                // shows an error and stays on this page with the entered values kept.
                if(uploadProfileResult && uploadImageResult){
                    if(shouldUpdateImage){
                        globalVariable.setSelectedPhoto(bitmapResult.getResultBitmap());
                    }

                    pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE, false);
                    homePageCTRLer.updateHomePage(false);
                }
                else if(uploadProfileResult && !uploadImageResult){
                    new AlertDialog.Builder(activity)
                            .setTitle((String) activity.getResources().getText(R.string.homepage_dialog_profile_failedit_title))
                            .setMessage((String) activity.getResources().getText(R.string.homepage_dialog_profile_successedit_failuploadimage_content))
                            .setPositiveButton((String) activity.getResources().getText(R.string.homepage_dialog_profile_failedit_button), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    pageCTRLer.setCurrentItem(Pages.INDEX_HOME_PAGE, false);
                                    homePageCTRLer.updateHomePage(false);
                                }
                            })
                            .show();
                }
                else{
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(activity)
                                    .setTitle((String) activity.getResources().getText(R.string.homepage_dialog_profile_failedit_title))
                                    .setMessage((String) activity.getResources().getText(R.string.homepage_dialog_profile_failedit_content))
                                    .setPositiveButton((String) activity.getResources().getText(R.string.homepage_dialog_profile_failedit_button), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    });
                }
            }
        };

        // Runs the blocking server calls off the UI thread. The password from globalVariable is
        // passed to updateProfile together with the new field values.
        Thread getDataThread = new Thread() {
            public void run() {
                try {
                    boolean uploadResult = SAWellManager.getInstance().updateProfile(globalVariable.getPassword(), targetFirstName, targetLastName, targetBirthday, targetGender,
                            targetUnit, targetHeight, targetWeight);
                    ObjectCollection objectCollection = new ObjectCollection();
                    objectCollection.putObject("result", uploadResult);
                    // The photo is uploaded only after the profile update succeeds, and only when
                    // a photo name was recorded after the form was built. The name is cleared
                    // afterwards so a later save does not upload it again, and the photo is
                    // downloaded from the server to replace the local copy.
                    if(uploadResult && globalVariable.getSelectedPhotoName() != null) {
                        boolean imageUploadResult = SAWellManager.getInstance().uploadProfilePhoto(globalVariable.getSelectedPhotoName(), globalVariable.getSelectedPhoto());
                        objectCollection.putObject("imageUploadResult", imageUploadResult);

                        globalVariable.setSelectedPhotoName(null);

                        BitmapResult bitmapResult = SAWellManager.getInstance().getProfilePhoto();
                        globalVariable.setSelectedPhoto(bitmapResult.getResultBitmap());
                        objectCollection.putObject("imageResult", bitmapResult);
                    }
                    Bundle mbBundle = new Bundle();
                    Message message = new Message();
                    // The outcome travels in message.obj; the attached Bundle stays empty.
                    message.obj = objectCollection;
                    message.setData(mbBundle);
                    mHandler.sendMessage(message);

                }catch(Exception ex){
                    ex.printStackTrace();
                    ObjectCollection failedCollection = new ObjectCollection();
                    failedCollection.putObject("result", false);
                    Message failedMessage = new Message();
                    failedMessage.obj = failedCollection;
                    mHandler.sendMessage(failedMessage);
                }
            }
        };
        getDataThread.start();
    }

    private void setupUserIconClickEvent(ImageView imageView){
        // Stores the avatar view in globalVariable before wiring the tap, so code holding
        // globalVariable can reach the image shown here.
        globalVariable.setProfileImageView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });
    }

    /**
     * Opens a chooser that combines picking an image from the gallery with every activity that can
     * capture a photo. Camera output goes to a file whose URI is kept in globalVariable.
     */
    private void openImageIntent() {
        // Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
        // Creates the folder under external storage if needed; a camera app can only save to the
        // output URI if that folder exists.
        root.mkdirs();
        // The millisecond timestamp gives each capture its own file name.
        final String fname = "img_"+ System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        // The URI is kept in globalVariable because it is not returned by this method; each camera
        // intent below reads it back.
        globalVariable.setOutputFileURI(Uri.fromFile(sdImageMainDirectory));

        // Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = activity.getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        // Builds one explicit intent for each activity that handles image capture, each with the
        // same EXTRA_OUTPUT URI. If none resolves, the chooser lists only gallery targets.
        for(ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, globalVariable.getOutputFileURI());
            cameraIntents.add(intent);
        }

        // Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_PICK);

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));

        // The picked or captured image comes back to the activity's onActivityResult with request
        // code 1.
        activity.startActivityForResult(chooserIntent, 1);
    }
}
