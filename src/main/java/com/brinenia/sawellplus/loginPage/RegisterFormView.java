/*
 * Builds a sign-up form at runtime inside the login page's popup panel, checks what the user
 * typed, and then fetches a policy text and hands every value to a LicenseFormView. Init clears
 * the container and rebuilds the banner, the buttons, the profile icon and one row per field, each
 * row pinned below the previous one. Birthday, height and weight are filled through dialogs, which
 * store the values to upload on their input views under string keys such as "uploadedBirthday",
 * "uploadedHeightMetric", "uploadedHeightEnglish" and "uploadedWeight". The selectedUnit field is
 * shared by the unit selector callbacks and the height and weight dialogs, and it decides which
 * dialog opens and how the values are converted. Tapping Done validates the fields, checks
 * connectivity, loads the policy on a worker thread and opens the license form from a Handler.
 */
package com.brinenia.sawellplus.loginPage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.api.commonElement.SACallback;
import com.brinenia.api.commonElement.SACallbackInterface;
import com.brinenia.api.element.EnglishHeight;
import com.brinenia.api.tools.SAWellUtils;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;
import com.brinenia.sawellplus.commonElement.InputFilterMinMax;
import com.brinenia.sawellplus.commonUI.LoadingUI;
import com.brinenia.sawellplus.commonUI.TransparentPanel;
import com.brinenia.sawellplus.editPage.uiElement.SAWellInputView;
import com.brinenia.sawellplus.editPage.uiElement.SAWellSegmentButtonView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RegisterFormView {
	
	/**
	 * The same LoginPage object is stored here as a plain Activity, for views, resources and
	 * dialogs, and again in loginPageCTRLer, for the LoginPage-only calls such as the connectivity
	 * check.
	 */
	private Activity activity = null;
	private GlobalVariable globalVariable = null;
	private LoginPage loginPageCTRLer = null;

	
	/**
	 * These are the popup panel and its two animations, received from the caller and passed on
	 * unchanged to LicenseFormView, so both forms show and hide the same panel.
	 */
	private Animation poppupShowAnimation;
	private Animation poppupHideAnimation;
	private TransparentPanel popupPanel = null;
	
	/**
	 * Each input view is recreated on every Init, so any reference taken from an earlier build no
	 * longer matches what is on screen.
	 */
	private SAWellInputView mailInputView = null;
	private SAWellInputView passwordInputView = null;
	private SAWellInputView passwordAgainInputView = null;
	private SAWellInputView firstNameInputView = null;
	private SAWellInputView lastNameInputView = null;
	private SAWellInputView birthdayInputView = null;
	private SAWellSegmentButtonView genderInputView = null;
	private SAWellSegmentButtonView unitInputView = null;
	private SAWellInputView heightInputView = null;
	private SAWellInputView weightInputView = null;
	
	/**
	 * One loading dialog is created per instance and reused by each showLicenseForm call, where it
	 * is shown before the worker thread starts and dismissed on both the success path and the
	 * failure path.
	 */
	private LoadingUI loadingCTRLer = null;
	
	/**
	 * The constructor resets this to 0, but Init does not, so a second Init keeps the last chosen
	 * unit even though the selector row is rebuilt.
	 */
	private int selectedUnit = 0; //metric unit(0) as default, english unit is 1
	
	
	
	/**
	 * LoginPage must extend Activity for the assignment to the Activity field to compile. The
	 * LoadingUI is bound to that activity here, once.
	 */
	public RegisterFormView(LoginPage activity, GlobalVariable globalVariable, TransparentPanel popupPanel, Animation poppupShowAnimation, Animation poppupHideAnimation){
		
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.popupPanel = popupPanel;
		this.poppupShowAnimation = poppupShowAnimation;
		this.poppupHideAnimation = poppupHideAnimation;
		this.selectedUnit = 0;
		this.loginPageCTRLer = activity;
		this.loadingCTRLer = new LoadingUI(this.activity);
	}
	
	/**
	 * The order matters: the old rows are removed before new ones are added, and the panel is made
	 * visible only after the form content exists.
	 */
	public void Init(){
		cleanRegisterForm();
		
		showRegisterForm();

		popupPanel.setVisibility(View.VISIBLE);
		popupPanel.startAnimation(poppupShowAnimation);
		
	}
	
	/**
	 * Only the register_form container is emptied, and the license_form container is hidden
	 * instead of cleared, so its content stays in place until the license form rebuilds it.
	 */
	private void cleanRegisterForm(){
		
		RelativeLayout formBackground = (RelativeLayout)activity.findViewById(R.id.register_form);

		formBackground.setVisibility(View.VISIBLE);
		// Without removeAllViews, each Init would stack a second copy of every row and banner on
		// top of the previous one.
		formBackground.removeAllViews();

		RelativeLayout licenseFormBackground = (RelativeLayout)activity.findViewById(R.id.license_form);
		licenseFormBackground.setVisibility(View.INVISIBLE);
		
		// This call only asks the runtime to collect garbage, such as the views just detached; it
		// does not force a collection.
		Runtime.getRuntime().gc();
		
	}
	
	/**
	 * Builds the whole form top-down in one container, using RelativeLayout BELOW rules, and then
	 * wires every listener. The input views must exist before the setup methods at the end run,
	 * because those methods read the fields.
	 */
	private void showRegisterForm(){
		
		RelativeLayout containerLayout = (RelativeLayout)activity.findViewById(R.id.register_form);
		
		//setup banner
		RelativeLayout TopBanner = new RelativeLayout(activity);
		// The generated IDs are what the BELOW and ALIGN rules refer to, so a view added to this
		// layout without an ID cannot serve as an anchor.
		TopBanner.setId(globalVariable.generateViewID());
		LayoutParams lp3 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		TopBanner.setLayoutParams(lp3);
		
		ImageView banner = new ImageView(activity);
		banner.setId(globalVariable.generateViewID());
		banner.setBackgroundResource(R.drawable.login_top_banner);
		
		Drawable d = activity.getResources().getDrawable(R.drawable.login_top_banner);
	    int height = d.getIntrinsicHeight();
	    int width = d.getIntrinsicWidth();
	    
	    DisplayMetrics displaymetrics = new DisplayMetrics();
	    activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
	    int deviceWidth = displaymetrics.widthPixels;
		
		// The banner is scaled to the full screen width and keeps the drawable's aspect ratio. For
		// example, a 720x200 drawable on a 1080 px wide screen becomes 1080 wide and
		// 200*(1080/720)=300 tall.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)deviceWidth, (int)((float)height*((float)(deviceWidth)/(float)width)));
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		banner.setLayoutParams(layoutParams);
		banner.setAdjustViewBounds(true);
        TopBanner.addView(banner);
		
		containerLayout.addView(TopBanner);
		
		//setup cancel button
		RelativeLayout cancelButtonContainer = new RelativeLayout(activity);
		cancelButtonContainer.setId(globalVariable.generateViewID());
		LayoutParams lp00 = new LayoutParams((int)(activity.getResources().getDimension(R.dimen.back_button_width)), (int)(activity.getResources().getDimension(R.dimen.back_button_height)));
		// The cancel button sits at the left of the banner and the done button mirrors it on the
		// right. The margins here are raw pixels, not dimension resources.
		lp00.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp00.setMargins(10, 15, 0, 0);
		cancelButtonContainer.setLayoutParams(lp00);
		TopBanner.addView(cancelButtonContainer);
		
		ImageView cancelButtonBackground = new ImageView(activity);
		cancelButtonBackground.setId(globalVariable.generateViewID());
		cancelButtonBackground.setBackgroundResource(R.drawable.normal_button00);
		LayoutParams lp0 = new LayoutParams((int)(activity.getResources().getDimension(R.dimen.back_button_width)), (int)(activity.getResources().getDimension(R.dimen.back_button_height)));
		cancelButtonBackground.setScaleType(ScaleType.FIT_XY);
		cancelButtonBackground.setLayoutParams(lp0);
		cancelButtonBackground.setAdjustViewBounds(true);
		cancelButtonContainer.addView(cancelButtonBackground);
		
		TextView cancelButtonText = new TextView(activity);
		cancelButtonText.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams lp01 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		cancelButtonText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		cancelButtonText.setLayoutParams(lp01);
		cancelButtonText.setText((String) activity.getResources().getText(R.string.generalusage_cancel_button));
		cancelButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
		
		cancelButtonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
		cancelButtonContainer.addView(cancelButtonText);
		
		//setup done button
		RelativeLayout doneButtonContainer = new RelativeLayout(activity);
		doneButtonContainer.setId(globalVariable.generateViewID());
		LayoutParams lp01Done = new LayoutParams((int)(activity.getResources().getDimension(R.dimen.back_button_width)), (int)(activity.getResources().getDimension(R.dimen.back_button_height)));
		lp01Done.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp01Done.setMargins(0, 15, 10, 0);
		doneButtonContainer.setLayoutParams(lp01Done);
		TopBanner.addView(doneButtonContainer);
		
		ImageView doneButtonBackground = new ImageView(activity);
		doneButtonBackground.setId(globalVariable.generateViewID());
		doneButtonBackground.setBackgroundResource(R.drawable.normal_button00);
		LayoutParams lp0Done = new LayoutParams((int)(activity.getResources().getDimension(R.dimen.back_button_width)), (int)(activity.getResources().getDimension(R.dimen.back_button_height)));
		doneButtonBackground.setScaleType(ScaleType.FIT_XY);
		doneButtonBackground.setLayoutParams(lp0Done);
		doneButtonBackground.setAdjustViewBounds(true);
		doneButtonContainer.addView(doneButtonBackground);
		
		TextView doneButtonText = new TextView(activity);
		doneButtonText.setId(globalVariable.generateViewID());
		RelativeLayout.LayoutParams lp02 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		doneButtonText.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		
		// These four ALIGN rules stretch the label exactly over the button background, so the text
		// stays centred on the image whatever size the container ends up with.
		lp02.addRule(RelativeLayout.ALIGN_RIGHT, doneButtonBackground.getId());
		lp02.addRule(RelativeLayout.ALIGN_LEFT, doneButtonBackground.getId());
		lp02.addRule(RelativeLayout.ALIGN_TOP, doneButtonBackground.getId());
		lp02.addRule(RelativeLayout.ALIGN_BOTTOM, doneButtonBackground.getId());
		
		doneButtonText.setLayoutParams(lp02);
		doneButtonText.setText((String) activity.getResources().getText(R.string.generalusage_Done_button));
		doneButtonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
		
		doneButtonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
		doneButtonContainer.addView(doneButtonText);
		
		//Profile Icon
		ImageView userIcon = new ImageView(activity);
		userIcon.setId(globalVariable.generateViewID());
		userIcon.setBackgroundResource(R.drawable.profile);
		
		// Any photo chosen in an earlier session is cleared, so a fresh form never starts with the
		// previous user's picture.
		globalVariable.setSelectedPhoto(null);
		globalVariable.setSelectedPhotoName(null);
		
		RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams((int)(activity.getResources().getDimension(R.dimen.icon)), (int)(activity.getResources().getDimension(R.dimen.icon)));
		lpIcon.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpIcon.setMargins(0, (int)(activity.getResources().getDimension(R.dimen.margin_register_ring_image_top)), 0, 0);
		userIcon.setScaleType(ScaleType.FIT_XY);
		userIcon.setLayoutParams(lpIcon);
		userIcon.setAdjustViewBounds(true);
		
		// This wiring also hands the icon to globalVariable, which lets code outside this class
		// reach the on-screen icon after a photo is picked.
		setupUserIconClickEvent(userIcon);
		
		TopBanner.addView(userIcon);
		
		//Profile Icon ring
		ImageView userRing = new ImageView(activity);
		userRing.setId(globalVariable.generateViewID());
		userRing.setBackgroundResource(R.drawable.circle);
		
		// The ring uses its own size and top margin, drawn over the icon, which is added first, so
		// that the ring frames the picture.
		RelativeLayout.LayoutParams lpRing = new RelativeLayout.LayoutParams((int)(activity.getResources().getDimension(R.dimen.icon_mask)), (int)(activity.getResources().getDimension(R.dimen.icon_mask)));
		lpRing.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lpRing.setMargins(0, (int)(activity.getResources().getDimension(R.dimen.margin_register_ring_top)), 0, 0);
		userRing.setScaleType(ScaleType.FIT_XY);
		userRing.setLayoutParams(lpRing);
		userRing.setAdjustViewBounds(true);
		
		TopBanner.addView(userRing);
		
		String LoginTagText = (String) activity.getResources().getText(R.string.signuppage_email);
		// The same constructor pattern repeats for every text row. The field starts empty, with no
		// unit label, and plain text input is used, except for the two password rows, which add
		// the password variation.
		mailInputView = new SAWellInputView(activity, globalVariable, LoginTagText, 
				"", false, 0, false,
				"", InputType.TYPE_CLASS_TEXT, true, true);
		
		RelativeLayout itemLayout = mailInputView.getView();
		
		// The cast requires the view returned by getView to already carry
		// RelativeLayout.LayoutParams. Adding the BELOW rule to those params before addView is
		// what stacks this row under the banner.
		LayoutParams lp = (LayoutParams) itemLayout.getLayoutParams();
		lp.addRule(RelativeLayout.BELOW, TopBanner.getId());
		
		containerLayout.addView(itemLayout);
		
		LoginTagText = (String) activity.getResources().getText(R.string.signuppage_password);
		passwordInputView = new SAWellInputView(activity, globalVariable, LoginTagText, 
				"", false, 0, false,
				"", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, true);
		
		RelativeLayout itemLayoutPassword = passwordInputView.getView();
		
		LayoutParams lpp = (LayoutParams) itemLayoutPassword.getLayoutParams();
		lpp.addRule(RelativeLayout.BELOW, itemLayout.getId());
		
		containerLayout.addView(itemLayoutPassword);
		
		LoginTagText = (String) activity.getResources().getText(R.string.signuppage_confirmpassword);
		passwordAgainInputView = new SAWellInputView(activity, globalVariable, LoginTagText, 
				"", false, 0, false,
				"", InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD, true, true);
		
		RelativeLayout itemLayoutPasswordAgain = passwordAgainInputView.getView();
		
		LayoutParams lppa = (LayoutParams) itemLayoutPasswordAgain.getLayoutParams();
		lppa.addRule(RelativeLayout.BELOW, itemLayoutPassword.getId());
		
		containerLayout.addView(itemLayoutPasswordAgain);
		
		//Second Tag
		RelativeLayout itemLayout3rd = new RelativeLayout(activity);
		itemLayout3rd.setId(globalVariable.generateViewID());
		LayoutParams lp3rd = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3rd.addRule(RelativeLayout.BELOW, itemLayoutPasswordAgain.getId());
		itemLayout3rd.setLayoutParams(lp3rd);

		ImageView secondTagBackgroundImage = new ImageView(activity);
		secondTagBackgroundImage.setBackgroundResource(R.drawable.result_history_data_banner01);
		
		// The height of the section tab comes from a dimension resource converted with
		// Utilities.pxTodp, and that result is then used as a pixel height in the layout params.
		int tabHeight = Utilities.pxTodp(activity, (int)(activity.getResources().getDimension(R.dimen.home_result_history_tab_width)));
		
		LayoutParams lp_secondTagBackgroundImage = new LayoutParams(LayoutParams.WRAP_CONTENT, tabHeight);
		
		secondTagBackgroundImage.setLayoutParams(lp_secondTagBackgroundImage);
		secondTagBackgroundImage.setAdjustViewBounds(true);
		itemLayout3rd.addView(secondTagBackgroundImage);
		
		TextView secondTagText = new TextView(activity);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// FILL_PARENT is -1, the same value as RelativeLayout.TRUE, so these two calls act as
		// ordinary on/off rules that put the label at the left and centre it vertically.
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, LayoutParams.FILL_PARENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL, LayoutParams.FILL_PARENT);
		lp2.setMargins((int) activity.getResources().getDimension(R.dimen.margin_home_profile_edit_left), 0, 0, 0);
		
		secondTagText.setLayoutParams(lp2);
		secondTagText.setText((String) activity.getResources().getText(R.string.signuppage_profile_title));
		secondTagText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_tag));
		
		secondTagText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_tag));
		
		itemLayout3rd.addView(secondTagText);
		containerLayout.addView(itemLayout3rd);
		
		//First Name
		String LoginFirstName = (String) activity.getResources().getText(R.string.signuppage_firstname);
		firstNameInputView = new SAWellInputView(activity, globalVariable, LoginFirstName, 
				"", false, 0, false,
				"", InputType.TYPE_CLASS_TEXT, true, true);
		
		RelativeLayout itemLayoutFirstName = firstNameInputView.getView();
		
		LayoutParams lpfn = (LayoutParams) itemLayoutFirstName.getLayoutParams();
		lpfn.addRule(RelativeLayout.BELOW, itemLayout3rd.getId());
		
		containerLayout.addView(itemLayoutFirstName);
		
		//Last Name
		String LoginLastName = (String) activity.getResources().getText(R.string.signuppage_lastname);
		lastNameInputView = new SAWellInputView(activity, globalVariable, LoginLastName, 
				"", false, 0, false,
				"", InputType.TYPE_CLASS_TEXT, true, true);
		
		RelativeLayout itemLayoutLastName = lastNameInputView.getView();
		
		LayoutParams lpln = (LayoutParams) itemLayoutLastName.getLayoutParams();
		lpln.addRule(RelativeLayout.BELOW, itemLayoutFirstName.getId());
		
		containerLayout.addView(itemLayoutLastName);

		//Birthday
		String LoginBirthday = (String) activity.getResources().getText(R.string.signuppage_birthdate);
		String birthdayValue = null;
		Calendar calender = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		// The field first shows the stored birthday in MM/dd/yyyy, or today's date if it cannot
		// be read. The value sent upstream is held separately under "uploadedBirthday".
		try {
			// The stored birthday is read as yyyy-MM-dd and shown as MM/dd/yyyy. For example,
			// "1990-03-05" is shown as "03/05/1990". If getBirthday returns text that cannot be
			// parsed, or the parse fails for any other reason, today's date is shown instead.
			birthdayValue = formatter.format(new SimpleDateFormat("yyyy-MM-dd").parse(this.globalVariable.getBirthday()));
		} catch (Exception e) {
			birthdayValue = formatter.format(calender.getTime());
		}
		birthdayInputView = new SAWellInputView(activity, globalVariable, LoginBirthday, 
				birthdayValue, false, 0, false,
				"", InputType.TYPE_CLASS_TEXT, false, false);

		RelativeLayout itemLayoutBirthday = birthdayInputView.getView();
		
		LayoutParams lpbd = (LayoutParams) itemLayoutBirthday.getLayoutParams();
		lpbd.addRule(RelativeLayout.BELOW, itemLayoutLastName.getId());
		
		containerLayout.addView(itemLayoutBirthday);
		
		// The stored upload value is the raw getBirthday string, so in the fallback case the field
		// shows today's date while this key still holds whatever globalVariable returned.
		birthdayInputView.putObject("uploadedBirthday", this.globalVariable.getBirthday());
		
		//Gender
		String LoginGender = (String) activity.getResources().getText(R.string.signuppage_gender);
		String leftOptionTitle = (String) activity.getResources().getText(R.string.signuppage_gender_male);	
		String rightOptionTitle = (String) activity.getResources().getText(R.string.signuppage_gender_female);
		this.globalVariable.isFemale();
				
		// The left option is male and the right option is female. isLeftOptionSelected later maps
		// this to the 1 or 0 sent to the license form.
		genderInputView = new SAWellSegmentButtonView(activity, globalVariable, LoginGender, 
				false, 0, leftOptionTitle, rightOptionTitle);
		
		RelativeLayout itemLayoutGender = genderInputView.getView();
		
		LayoutParams lpg = (LayoutParams) itemLayoutGender.getLayoutParams();
		lpg.addRule(RelativeLayout.BELOW, itemLayoutBirthday.getId());
			
		containerLayout.addView(itemLayoutGender);
	
		//Unit
		String LoginUnit = (String) activity.getResources().getText(R.string.signuppage_unit);
		String _leftOptionTitle = (String) activity.getResources().getText(R.string.signuppage_unit_metric);	
		String _rightOptionTitle = (String) activity.getResources().getText(R.string.signuppage_unit_english);
				
		unitInputView = new SAWellSegmentButtonView(activity, globalVariable, LoginUnit, 
				false, 0, _leftOptionTitle, _rightOptionTitle);
		
		RelativeLayout itemLayoutUnit = unitInputView.getView();
		
		LayoutParams lpu = (LayoutParams) itemLayoutUnit.getLayoutParams();
		lpu.addRule(RelativeLayout.BELOW, itemLayoutGender.getId());
			
		containerLayout.addView(itemLayoutUnit);
		
		//Height
		String loginHeight = (String) activity.getResources().getText(R.string.signuppage_height);
		String heightUnitString = "";
		// In English mode the height text itself carries the feet and inch labels, so the row's
		// unit label stays empty and only metric gets one.
		if(this.selectedUnit==0){
			heightUnitString = (String) activity.getResources().getText(R.string.generalusage_height_metric);
		}
		heightInputView = new SAWellInputView(activity, globalVariable, loginHeight, 
				"", false, 0, true,
				heightUnitString, InputType.TYPE_CLASS_TEXT, false, false);
		
		RelativeLayout itemLayoutHeight = heightInputView.getView();
		
		LayoutParams lph = (LayoutParams) itemLayoutHeight.getLayoutParams();
		lph.addRule(RelativeLayout.BELOW, itemLayoutUnit.getId());
		
		containerLayout.addView(itemLayoutHeight);
		//Weight
		String loginweight = (String) activity.getResources().getText(R.string.signuppage_weight);
		String weightUnitString = "";
		// The weight label follows the current unit, which matters when Init runs again after the
		// user has switched to English.
		if(this.selectedUnit==0){
			weightUnitString = (String) activity.getResources().getText(R.string.generalusage_weight_metric);
		}
		else{
			weightUnitString = (String) activity.getResources().getText(R.string.generalusage_weight_english);
		}
		weightInputView = new SAWellInputView(activity, globalVariable, loginweight, 
				"", false, 0, true,
				weightUnitString, InputType.TYPE_CLASS_TEXT, false, false);
		
		RelativeLayout itemLayoutWeight = weightInputView.getView();
		
		LayoutParams lpwe = (LayoutParams) itemLayoutWeight.getLayoutParams();
		lpwe.addRule(RelativeLayout.BELOW, itemLayoutHeight.getId());
		
		containerLayout.addView(itemLayoutWeight);
		
		// These run last because each one reads a field created above. The unit callbacks also
		// convert the height and weight fields in place when the unit changes.
		setupBirthdayInputClickEvent();
		setupUnitInputClickEvent();
		setupHeightInputClickEvent();
		setupWeightInputClickEvent();
		
		setupCancelButtonClickEvent(cancelButtonContainer);
		setupDoneButtonClickEvent(doneButtonContainer);
		
	}
	
	private void setupCancelButtonClickEvent(RelativeLayout cancelLayout){
		
		cancelLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Hiding does not clear the fields. They are wiped only when Init runs again
				// through cleanRegisterForm.
				popupPanel.startAnimation(poppupHideAnimation);
				popupPanel.setVisibility(View.GONE);
			}
			
		});
		
		
	}
	
	/**
	 * Every check runs and appends its own localized message, so one dialog can list several
	 * problems at once. The registration step starts only when no message was added.
	 */
	private void setupDoneButtonClickEvent(RelativeLayout doneLayout){
		
		doneLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				String errorMessage = "";
				
				boolean EmailValidation = true;
				
				//Check Email Format
				if(!mailInputView.getInputView().getText().toString().matches("")){	
					
					String email = mailInputView.getInputView().getText().toString();
					
					if(!(email.contains("@")&&email.contains("."))){
						
						EmailValidation = false;
					}
					else{
						
						if(email.getBytes().length>64){
						
							EmailValidation = false;
						}
						else if(!(email.indexOf("@")>email.lastIndexOf(".") || 
								email.indexOf("@")==0 || 
								email.indexOf("@")==(email.length()-1) || 
								email.indexOf(".")==(email.length()-1) || 
								email.indexOf("@")==(email.lastIndexOf(".")-1)
								)){
							
						}
						else{
							
							// This branch is reached when one of the five rejection cases holds.
							// The branch above is left empty on purpose because it means the email
							// passed.
							EmailValidation = false;
						}
					}
				}
				else{
					
					EmailValidation = false;
				}
				
				if(EmailValidation==false){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_email);
				}

				
				
				boolean PasswordValidation = true;
				
				String password = passwordInputView.getInputView().getText().toString();
				
				// A valid password has 6 to 15 characters, counted as UTF-16 chars, and at least
				// one digit and one letter. For example, "abc123" passes, while "abcdef" fails
				// because it has no digit.
				if(!password.equals("") &&password.length()>=6 &&  password.length()<=15) {
					char ch = ' ';
					boolean digitFlag = false;
					boolean letterFlag = false;
					// Character.isDigit and isLetter accept any Unicode digit or letter, not just
					// ASCII, so non-Latin letters also satisfy the letter rule.
					for(int index = 0; index < password.toCharArray().length; index++) {
						ch = password.toCharArray()[index];
						if(Character.isDigit(ch)) {
							digitFlag = true;
						}
						if(Character.isLetter(ch)) {
							letterFlag = true;
						}
					}
					if(!(digitFlag && letterFlag)) {
						PasswordValidation = false;
					}
				}
				else{
					
					PasswordValidation = false;
				}
				
				if(PasswordValidation==false){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_password);
				}
				else{
					
					// The confirmation is compared only when the password itself is valid. A
					// mismatch appends the same password message, so the user sees a single
					// password error in either case.
					if(!passwordAgainInputView.getInputView().getText().toString().equals(password)){
						
						errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_password);
					}
				}

				// The name limits are in bytes, 31 for the first name and 32 for the last name, so
				// names with multibyte characters reach the limit with fewer characters.
				if(firstNameInputView.getInputView().getText().toString().matches("") || firstNameInputView.getInputView().getText().toString().getBytes().length>31){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_firstname);
				}
				
				if(lastNameInputView.getInputView().getText().toString().matches("") || lastNameInputView.getInputView().getText().toString().getBytes().length>32){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_lastname);
				}
				
				// Height and weight are only checked for emptiness here. Their ranges are limited
				// by the input filters in the dialogs that fill them.
				if(heightInputView.getInputView().getText().toString().matches("")){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_height);
				}
				
				if(weightInputView.getInputView().getText().toString().matches("")){
					
					errorMessage += (String) activity.getResources().getText(R.string.signuppage_dialog_format_error_weight);
				}
				
				// The concatenated messages are shown as one block, and the dialog's only button
				// simply closes it, leaving every field as typed.
				if(!errorMessage.matches("")){
					
					final String dialogString = errorMessage;
					
					activity.runOnUiThread(new Runnable() {
						  public void run() {
							  
							  new AlertDialog.Builder(activity)  
					          .setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_format_error_title)) 
					          .setMessage(dialogString) 
					          .setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_format_error_button), new DialogInterface.OnClickListener() { 
					              
					              public void onClick(DialogInterface dialog, int which) { 
					              }	
					          })  
					          .show();
						  }
					});
				}
				else{
					
					// Reaching this point means every check passed. Registration continues only if
					// the device can reach the service.
					showLicenseAndDoRegister();
				}
			}
		});
	}
	
	private void showLicenseAndDoRegister(){
		
		// checkSAWellConnectable is a LoginPage method. When it fails, the user gets a
		// dismiss-only dialog and the form stays open for another try.
		if(this.loginPageCTRLer.checkSAWellConnectable()){
			
			showLicenseForm();
		}
		else{
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			
			builder.setTitle((String) this.activity.getResources().getText(R.string.loginpage_check_online_title))  
				.setMessage((String) this.activity.getResources().getText(R.string.loginpage_check_online_content));
			
			builder.setPositiveButton((String) this.activity.getResources().getText(R.string.loginpage_check_online_button), new DialogInterface.OnClickListener() { 
		          public void onClick(DialogInterface dialog, int whichButton) { 

		          }
			});
	
			builder.show();
		}
	}
	
	/**
	 * The policy text is fetched off the UI thread, then the Handler builds the license form on
	 * the thread that created it. The loading dialog covers the wait and is dismissed on both
	 * paths.
	 */
	private void showLicenseForm(){
		
		
		// The no-argument Handler binds to the Looper of the thread that runs showLicenseForm,
		// here the UI thread reached through the Done click, so handleMessage can touch views.
		final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            
	            ObjectCollection resultObject = (ObjectCollection) msg.obj;
	        	
	            // The worker always stores the policy under the key "result", so this read matches
	            // what the worker put in the ObjectCollection.
	            String policy = (String) resultObject.getObject("result");
	            
	            LicenseFormView licenseForm = new LicenseFormView(loginPageCTRLer, globalVariable, popupPanel, poppupShowAnimation, poppupHideAnimation);
	        	
	        	//left option of the gender selector is male
	        	boolean maleSelected = genderInputView.isLeftOptionSelected();
	        	
	        	// The right option of the unit selector means English, so englishUnit is true only
	        	// when metric, the left option, is not selected.
	        	boolean englishUnit = !unitInputView.isLeftOptionSelected();
	        	
	        	// A value of -1 is passed on when the metric field is empty. Validation already
	        	// rejects an empty height, so in normal use one of the branches below sets a real
	        	// value.
	        	float height = -1;
	        	
	        	if(englishUnit==false){
	        		
	        		if(!heightInputView.getInputView().getText().toString().matches("")){
		        		
	        			// In metric mode the visible text is parsed directly, for example "170"
	        			// gives 170.0. The "uploadedHeightMetric" object is not read here.
	        			height = Float.valueOf(heightInputView.getInputView().getText().toString());
		        	}
	        	}
	        	else{
	        		
	        		//extract height
	        		EnglishHeight englishHeight = (EnglishHeight) heightInputView.getObjectByKey("uploadedHeightEnglish");
	        		// In English mode height is packed as feet.inch with a two-digit inch part.
	        		// For example, 5 ft 7 in becomes "5.07" → 5.07, and 5 ft 11 in becomes "5.11".
	        		// This reads the EnglishHeight object stored by the English dialog or by the
	        		// unit callback, not the field text.
	        		if(englishHeight.getInch()<10){
	        			
	        			height = Float.valueOf(String.valueOf(englishHeight.getFeet()) + ".0" + String.valueOf(englishHeight.getInch()));
	        		}
	        		else{
	        			
	        			height = Float.valueOf(String.valueOf(englishHeight.getFeet()) + "." + String.valueOf(englishHeight.getInch()));
	        		}
	        	}
	        	
	        	Calendar calender = Calendar.getInstance();
				SimpleDateFormat formatter1 = new SimpleDateFormat("MM/dd/yyyy");
				SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
				
				try {
					// The birthday field's MM/dd/yyyy text is converted back to yyyy-MM-dd for
					// upload. For example, "03/05/1990" becomes "1990-03-05". Gender and unit are
					// sent as 1 or 0 integers.
					calender.setTime(formatter1.parse(birthdayInputView.getCurrentValue()));
					String birthday = formatter2.format(calender.getTime());
					
		        	licenseForm.Init(mailInputView.getCurrentValue(), passwordInputView.getCurrentValue(), firstNameInputView.getCurrentValue(),
		        			lastNameInputView.getCurrentValue(), birthday, maleSelected?1:0, englishUnit?1:0, height, Float.valueOf(weightInputView.getCurrentValue()), policy);
				} catch (ParseException e) {
					// If the birthday text cannot be parsed, the trace is printed and the license
					// form is never opened, but the loading dialog below is still dismissed.
					e.printStackTrace();
				}
	        	
	        	loadingCTRLer.dismiss();
	        	
	        }
	    };
	    
        // The loading dialog is shown before the thread starts, so the user cannot tap Done again
        // while the policy loads.
        loadingCTRLer.showLoading((String) activity.getResources().getText(R.string.generalusage_loading_lialog_title), 
        		(String) activity.getResources().getText(R.string.generalusage_loading_lialog_content), true);
      
        
        new Thread() {
            @Override
            public void run() {
                try {
                	
                	// getPolicy runs on this worker thread, so a slow network call does not block
                	// the UI thread.
                	String policy = SAWellManager.getInstance().getPolicy();
					
                	ObjectCollection returnObject = new ObjectCollection();
                	returnObject.putObject("result", policy);
                    
                	Bundle data = new Bundle();
                    Message msg = new Message();
                    msg.obj = returnObject;
                    msg.setData(data);
                    // The Bundle is empty. Only msg.obj carries data to handleMessage.
                    mHandler.sendMessage(msg);

                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure, nothing reaches handleMessage. Only the loading dialog is
                    // closed, through the same Handler, so the user stays on the form.
                    mHandler.post(new Runnable() {
                        public void run() {
                            loadingCTRLer.dismiss();
                        }
                    });
                }
            }}.start();

          
	}
	
	/**
	 * A tap opens a date picker whose confirmed date is written both as MM/dd/yyyy display text
	 * and as a zero-padded yyyy-MM-dd upload value.
	 */
	private void setupBirthdayInputClickEvent(){
		
		EditText birthdayInput = birthdayInputView.getInputView();
		
		birthdayInput.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View paramView) {
				
				// The picker always starts from globalVariable's yyyy-MM-dd birthday, not from a
				// date picked earlier in this session. A missing or differently shaped birthday
				// string would stop this parse.
				String[] birthdayString = globalVariable.getBirthday().split("-");
				int year = Integer.valueOf(birthdayString[0]);
				// DatePickerDialog months are zero-based, so "03" in March becomes 2 here, and
				// monthOfYear+1 restores it below.
				int month = Integer.valueOf(birthdayString[1])-1;
				int day = Integer.valueOf(birthdayString[2]);

				DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
					// The flag makes onDateSet act only on its first call for this listener. Each
					// tap creates a new listener, so every newly opened dialog can set the date
					// once.
					boolean flag = false;
					  @Override
					  public void onDateSet(DatePicker view, int year, int monthOfYear,
					    int dayOfMonth) {
					   
						  if(flag==false){
							  flag = true;
							  
					  		EditText extractText = birthdayInputView.getInputView() ;
					  		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
							Calendar birthday = Calendar.getInstance();
							// This Calendar starts from the current time, so only year, month and
							// day are replaced. The formatter ignores the time part.
							birthday.set(year, monthOfYear, dayOfMonth);
							extractText.setText(formatter.format(birthday.getTime()));
							
							// The upload string is built by hand with zero padding. For example,
							// year 1990, monthOfYear 2 and dayOfMonth 5 give "1990-03-05".
							String birthdayString = String.valueOf(year);
							if(monthOfYear+1<10){
								
								birthdayString +=  "-0" + String.valueOf(monthOfYear+1);
							}
							else{
								
								birthdayString +=  "-" + String.valueOf(monthOfYear+1);
							}
							
							if(dayOfMonth<10){
								
								birthdayString +=  "-0" + String.valueOf(dayOfMonth);
							}
							else{
								
								birthdayString +=  "-" + String.valueOf(dayOfMonth);
							}
							
							// This overwrites the value set during the build, so from now on the
							// display text and "uploadedBirthday" describe the same date.
							birthdayInputView.putObject("uploadedBirthday", birthdayString);
						  }
					  }
					 }, year, month, day);
				
					Date maxDate = new Date();
					Date minDate = new Date();
					maxDate.setYear(maxDate.getYear()-10);
					// The deprecated Date year fields are used on both dates, so the 1900 offset
					// cancels out. Because the minimum is taken from the already shifted maxDate,
					// the allowed range runs from 105 years ago to 10 years ago, relative to
					// today.
					minDate.setYear(maxDate.getYear()-95);
					

					// setMaxDate and setMinDate take epoch milliseconds, and the picker does not
					// let the user pick outside this range.
					dialog.getDatePicker().setMaxDate(maxDate.getTime());
					dialog.getDatePicker().setMinDate(minDate.getTime());
					dialog.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_select_bday_date_title));
					dialog.show();
					
			}
			
		});
	}
	
	private void setupHeightInputClickEvent(){
		
		EditText heightInput = heightInputView.getInputView();
		
		heightInput.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View paramView) {
				// The dialog follows the current unit. A selectedUnit value other than 0 or 1
				// opens nothing.
				if(selectedUnit==0){
					
					showHeightInputDialogForMetricUnit();
				}
				else if(selectedUnit==1){
					
					showHeightInputDialogForEnglishUnit();
				}		
			}
			
		});
	}
	
	/**
	 * Opens a dialog with one numeric field for metric height. On Set, the text is copied into the
	 * height row and the parsed float is stored under "uploadedHeightMetric".
	 */
	private void showHeightInputDialogForMetricUnit() {

		Builder heightInputDialog = new AlertDialog.Builder(activity);
		
		heightInputDialog.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_title)); 
		
        final LinearLayout heightSettingWrapper = new LinearLayout(activity);
        heightSettingWrapper.setOrientation(LinearLayout.VERTICAL);
        
        final TextView heightFeet = new TextView(activity);
        heightFeet.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_metric));

        heightSettingWrapper.addView(heightFeet);
        
        final EditText inputHeight = new EditText(activity);
        inputHeight.setText("");
        
        inputHeight.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL); 
        // setRawInputType changes only the keyboard shown. The InputFilterMinMax built with "0"
        // and "332" is the only filter installed on this field.
        inputHeight.setFilters(new InputFilter[]{new InputFilterMinMax("0", "332")}); 
        
        heightSettingWrapper.addView(inputHeight);

        heightInputDialog.setView(heightSettingWrapper);
        
        heightInputDialog.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_set_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	  
	        	  try{
	        		  // Empty or unparsable text makes Float.valueOf throw. The catch then leaves
	        		  // both the stored value and the height row unchanged, and the dialog still
	        		  // closes.
	        		  float height = Float.valueOf(inputHeight.getText().toString());
	        		  heightInputView.putObject("uploadedHeightMetric", height);
	        		  heightInputView.getInputView().setText(inputHeight.getText());
	        	  }
	        	  catch(Exception e){
	        		  
	        		  
	        	  }
	          }
	    });
        
        heightInputDialog.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_cancel_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	  
	          }
	    });
        
        heightInputDialog.show();
	}
	
	/**
	 * Opens a dialog with separate feet and inch fields. On Set, it writes "<feet><feet
	 * label><inch><inch label>" into the height row and stores an EnglishHeight under
	 * "uploadedHeightEnglish".
	 */
	private void showHeightInputDialogForEnglishUnit(){

		Builder heightInputDialog = new AlertDialog.Builder(activity);
		
		heightInputDialog.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_title)); 
		
        final LinearLayout heightSettingWrapper = new LinearLayout(activity);
        heightSettingWrapper.setOrientation(LinearLayout.VERTICAL);
        
        final TextView heightFeet = new TextView(activity);
        heightFeet.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_english_feet));

        heightSettingWrapper.addView(heightFeet);
        
        final EditText inputFeet = new EditText(activity);
        inputFeet.setText(""); 
        
        // The feet field is filtered with the bounds "0" and "10" and the inch field with "0" and
        // "11". DigitsKeyListener allows only digit keys, so no sign or decimal point can be
        // typed.
        inputFeet.setFilters(new InputFilter[]{new InputFilterMinMax("0", "10")});
        
        KeyListener keyListener = DigitsKeyListener.getInstance(); 
        inputFeet.setKeyListener(keyListener); 
        
        heightSettingWrapper.addView(inputFeet);
        
        final TextView heightInch = new TextView(activity);
        heightInch.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_content_english_inch));

        heightSettingWrapper.addView(heightInch);
        
        final EditText inputInch = new EditText(activity);
        inputInch.setText(""); 
        
        inputInch.setFilters(new InputFilter[]{new InputFilterMinMax("0", "11")});
        
        KeyListener keyListener1 = DigitsKeyListener.getInstance(); 
        inputInch.setKeyListener(keyListener1); 
        
        heightSettingWrapper.addView(inputInch);

        heightInputDialog.setView(heightSettingWrapper);
        

        
        heightInputDialog.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_set_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 

	        	  // Nothing is written unless at least one of the two fields has text. A blank
	        	  // part counts as 0, so "6" feet with an empty inch field gives 6 ft 0 in.
	        	  if(!inputFeet.getText().toString().matches("")||!inputInch.getText().toString().matches("")){
	        		  
	        		  int feet = 0;
	        		  int inch = 0;
	        		  
	        		  if(!inputFeet.getText().toString().matches(""))
	        		  {
	        			  feet = Integer.valueOf(inputFeet.getText().toString());
	        		  }
	        		  
	        		  if(!inputInch.getText().toString().matches(""))
	        		  {
	        			  inch = Integer.valueOf(inputInch.getText().toString());
	        		  }
	        		  
	        		  // Inches above 11 are carried into feet. For example, 5 ft 14 in becomes
	        		  // feet 5+14/12=6 and inch 14%12=2.
	        		  if(Integer.valueOf(inch)>11){

	        			  feet = feet+(inch/12);
	        			  inch = inch%12;
	        		  }
	        		  
	        		  // The metric unit callback later splits this exact text on the feet label
	        		  // and strips the inch label, so the display format must stay in step with
	        		  // that parsing.
	        		  heightInputView.getInputView().setText(String.valueOf(feet) + (String) activity.getResources().getText(R.string.generalusage_height_english_feet) + String.valueOf(inch) + (String) activity.getResources().getText(R.string.generalusage_height_english_inch));
	        		  heightInputView.putObject("uploadedHeightEnglish", new EnglishHeight(feet, inch));
	        	  }
	          }
	    });
        
        heightInputDialog.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_height_dialog_cancel_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	  
	          }
	    });
        
        heightInputDialog.show();
	}
	
	private void setupWeightInputClickEvent(){
		
		EditText weightInput = weightInputView.getInputView();
		
		weightInput.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View paramView) {
			
				showWeightInputDialog();		
			}
			
		});
	}
	
	/**
	 * Opens a dialog with one numeric field whose prompt and filter bounds follow selectedUnit. On
	 * Set, the parsed float is stored under "uploadedWeight" and the typed text is copied into the
	 * weight row.
	 */
	private void showWeightInputDialog(){
		
		Builder weightInputDialog = new AlertDialog.Builder(activity);
		
		weightInputDialog.setTitle((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_title)); 
		
        final LinearLayout weightSettingWrapper = new LinearLayout(activity);
        weightSettingWrapper.setOrientation(LinearLayout.VERTICAL);
        
        final TextView weightUnit = new TextView(activity);
        
        if(selectedUnit==1){
        	
        	weightUnit.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_content_english));
        }
        else{
        	
        	weightUnit.setText((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_content_metric));
        }

        weightSettingWrapper.addView(weightUnit);
        
        final EditText inputWeight = new EditText(activity);
        inputWeight.setText(""); 
        
        // The filter bounds are "1320" in English mode and "600" in metric mode, passed to
        // InputFilterMinMax as strings.
        if(selectedUnit==1){
        	
        	inputWeight.setFilters(new InputFilter[]{new InputFilterMinMax("0", "1320")});
        }
        else{
        	
        	inputWeight.setFilters(new InputFilter[]{new InputFilterMinMax("0", "600")});
        }
        
        // Here setInputType is used, while the metric height dialog uses setRawInputType. Both
        // request a numeric keyboard that allows decimals.
        inputWeight.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL); 
        
        weightSettingWrapper.addView(inputWeight);

        weightInputDialog.setView(weightSettingWrapper);

        weightInputDialog.setPositiveButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_set_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 
	        	  
	        	  try{
	        		  // As in the height dialog, text that Float.valueOf cannot parse leaves the
	        		  // weight row and the stored value unchanged.
	        		  float weight = Float.valueOf(inputWeight.getText().toString());
	        		  weightInputView.putObject("uploadedWeight", weight);
	        		  weightInputView.getInputView().setText(inputWeight.getText());
	        	  }
	        	  catch(Exception e){
	        		  
	        		  
	        	  }
	          }
	    });
        
        weightInputDialog.setNegativeButton((String) activity.getResources().getText(R.string.signuppage_dialog_set_weight_dialog_cancel_button), new DialogInterface.OnClickListener() { 
	          public void onClick(DialogInterface dialog, int whichButton) { 

	          }
	    });
        
        weightInputDialog.show();
	}
	
	/**
	 * Builds two callbacks, one per unit option, that set selectedUnit, swap the unit labels and
	 * convert any height and weight already entered. The metric callback expects the height text
	 * in the English feet-and-inch format.
	 */
	private void setupUnitInputClickEvent(){
		
		SACallback metricUnitCallBack = new SACallback(new SACallbackInterface(){

			@Override
			public void call(ObjectCollection result) {
				
				// The unit must be set before any dialog opens, because the height and weight
				// dialogs read selectedUnit at the moment they are shown.
				selectedUnit = 0;
				
				EditText height = heightInputView.getInputView();
				heightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_height_metric));
				weightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_weight_metric));
				EditText weight = weightInputView.getInputView();
				
				if(height.getText()!=null && !height.getText().toString().matches("")){
					
					// The feet label is used as the split separator, so the text should contain
					// it. For example, with feet label F and inch label I, "5F7I" splits into
					// ["5","7I"], and the inch label is then removed to leave "7".
					String[] heightString = height.getText().toString().split((String) activity.getResources().getText(R.string.generalusage_height_english_feet));
					heightString[1] = heightString[1].replace((String) activity.getResources().getText(R.string.generalusage_height_english_inch), "");

					// The converted height is an int from SAWellUtils, so a metric height set this
					// way has no fractional part.
					int heightMetric = SAWellUtils.englishHeightToMetricHeight(Float.valueOf(heightString[0]), Float.valueOf(heightString[1]));
					
					height.setText(String.valueOf(heightMetric));
					
					
					// The metric dialog stores a Float under this key, while this path stores an
					// Integer, so anything reading the key must accept both types.
					heightInputView.putObject("uploadedHeightMetric", heightMetric);
				}
				
				if(weight.getText()!=null && !weight.getText().toString().matches("")){
					
					float weightFloat = Float.valueOf(weight.getText().toString());
					weightFloat = SAWellUtils.englishWeightToMetricWeight(weightFloat);
					// The converted weight is rounded to the nearest whole number before display.
					// For example, a converted 70.4 shows as 70 and 70.5 shows as 71.
					int weightInt = Math.round(weightFloat);
					
					weight.setText(String.valueOf(weightInt));
					
					weightInputView.putObject("uploadedWeight", weightInt);
				}
			}});
		
		SACallback englishUnitCallBack = new SACallback(new SACallbackInterface(){

			@Override
			public void call(ObjectCollection result) {
				
				// Setting selectedUnit to 1 makes the next height tap open the feet-and-inch
				// dialog instead of the metric one.
				selectedUnit = 1;
				
				EditText height = heightInputView.getInputView();
				// The row's unit label is cleared because the English height text written below
				// already contains its own feet and inch labels.
				heightInputView.updateUnitString("");
				
				EditText weight = weightInputView.getInputView();
				weightInputView.updateUnitString((String) activity.getResources().getText(R.string.generalusage_weight_english));
				
				if(height.getText()!=null && !height.getText().toString().matches("")){
					
					// The metric text is parsed as a float and converted to feet and inches. The
					// same EnglishHeight object is stored and also used to build the display text,
					// so the two cannot diverge.
					EnglishHeight metricHeight = SAWellUtils.metricHeightToEnglishHeight(Float.valueOf(height.getText().toString()));
					
					heightInputView.putObject("uploadedHeightEnglish", metricHeight);
					
					height.setText(String.valueOf(metricHeight.getFeet()) + (String) activity.getResources().getText(R.string.generalusage_height_english_feet) + String.valueOf(metricHeight.getInch()) + (String) activity.getResources().getText(R.string.generalusage_height_english_inch));
				}
				
				if(weight.getText()!=null && !weight.getText().toString().matches("")){
					
					float weightFloat = Float.valueOf(weight.getText().toString());
					weightFloat = SAWellUtils.metricWeightToEnglishWeight(weightFloat);
					// As in the metric callback, the converted weight is rounded to an int and
					// stored as an Integer under "uploadedWeight".
					int weightInt = Math.round(weightFloat);
					
					weight.setText(String.valueOf(weightInt));
					
					weightInputView.putObject("uploadedWeight", weightInt);
				}
			}});
		
		// The metric callback is passed first and the English callback second, matching the left
		// and right option order of the selector.
		unitInputView.registerClickCallback(metricUnitCallBack, englishUnitCallBack);
	}
	
	private void setupUserIconClickEvent(ImageView userIcon){
		
		// The icon itself is registered globally before its click listener is set, so code outside
		// this class can reach the on-screen profile icon.
		globalVariable.setProfileImageView(userIcon);
		
		userIcon.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View paramView) {
				openImageIntent();
			}});
		

        	
	}
	
	/**
	 * Offers one chooser that combines the gallery picker with every installed camera app. The
	 * picture is returned through the activity's onActivityResult with request code 1.
	 */
	private void openImageIntent(){

	    // Determine Uri of camera image to save.
	    final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "MyDir" + File.separator);
	    // mkdirs creates the "MyDir" folder under external storage if needed, and does nothing if
	    // it already exists. The file name includes the current time in milliseconds, so each
	    // attempt gets a new name.
	    root.mkdirs();
	    final String fname = "img_"+ System.currentTimeMillis() + ".jpg";
	    final File sdImageMainDirectory = new File(root, fname);
	    // The target Uri is kept in globalVariable, because a camera app that honours EXTRA_OUTPUT
	    // writes the photo to that file and returns no image data with the result.
	    globalVariable.setOutputFileURI(Uri.fromFile(sdImageMainDirectory));

	    // Camera.
	    final List<Intent> cameraIntents = new ArrayList<Intent>();
	    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    final PackageManager packageManager = this.activity.getPackageManager();
	    final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
	    // Each activity that can handle ACTION_IMAGE_CAPTURE gets its own explicit copy of the
	    // capture intent, so each one appears as a separate entry in the chooser.
	    for(ResolveInfo res : listCam) {
	        final String packageName = res.activityInfo.packageName;
	        final Intent intent = new Intent(captureIntent);
	        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	        intent.setPackage(packageName);
	        // Every camera intent points at the same output Uri read back from globalVariable, so
	        // whichever camera the user picks writes to the same file.
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, globalVariable.getOutputFileURI());
	        cameraIntents.add(intent);
	    }

	    // Gallery.
	    final Intent galleryIntent = new Intent();
	    galleryIntent.setType("image/*");
	    galleryIntent.setAction(Intent.ACTION_PICK);

	    // Chooser of image sources.
	    final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

	    // Add the camera options.
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[]{}));

	    // Request code 1 is the only thing that tells this chooser's result apart in the
	    // activity's onActivityResult. Gallery picks return their image Uri in the result intent,
	    // not in the prepared file.
	    activity.startActivityForResult(chooserIntent, 1);
	}
}
