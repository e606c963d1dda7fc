/*
 * Builds one horizontal row entirely in code: a shadow background, an optional left icon, a title,
 * an optional right arrow image, and a compact button made of a background image, an optional
 * small icon and centered text. The constructor only stores its arguments and then calls initUI.
 * initUI creates every child, gives each an id from globalVariable and positions them with
 * RelativeLayout rules that refer to one another's ids. Callers reach the root, the arrow and the
 * button container through the getters. After construction, only the button caption can be
 * changed, through updateButtonString.
 */
package com.brinenia.sawellplus.commonUI;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class ButtonItemUI {
    private Activity activity;
    private GlobalVariable globalVariable;
    private RelativeLayout mainView;
    private boolean hasIcon;
    private int iconSource;
    private String shownTitle;
    private boolean hasRightIcon;
    private int rightIconSource;
    private String valueString;
    private ImageView iconView;
    private RelativeLayout buttonView;
    private ImageView goButton;
    private int buttonBackgroundSource;
    private boolean hasButtonIcon;
    private int buttonIconSource;
    private String buttonTextString;
    private TextView buttonText;

    private TextView titleLabel;
    /**
     * Each resource int is a drawable id passed straight to setImageResource or
     * setBackgroundResource. Each has* flag decides whether its view joins the layout, but the
     * matching id is applied either way.
     */
    public ButtonItemUI(Activity activity, GlobalVariable globalVariable, String shownTitle, boolean hasIcon, int iconSource, int buttonBackgroundSource, boolean hasButtonIcon, int buttonIconSource, String buttonTextString, boolean hasRightIcon, int rightIconSource){
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.shownTitle = shownTitle;
        this.buttonBackgroundSource = buttonBackgroundSource;
        this.hasButtonIcon = hasButtonIcon;
        this.buttonIconSource = buttonIconSource;
        this.buttonTextString = buttonTextString;
        this.hasRightIcon = hasRightIcon;
        this.rightIconSource = rightIconSource;
        initUI();
    }

    private void initUI(){
        mainView = new RelativeLayout(activity);
        // Ids are needed because the RelativeLayout rules below (RIGHT_OF, LEFT_OF, ALIGN_LEFT,
        // ALIGN_RIGHT) locate siblings by id.
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainView.setLayoutParams(myParams);

        // The background image is added first, so every later child draws on top of it. It has a
        // fixed height, while the row itself wraps its content.
        ImageView shadowImageView = new ImageView(activity);
        shadowImageView.setBackgroundResource(R.drawable.information_bg);
        myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
        shadowImageView.setLayoutParams(myParams);
        shadowImageView.setAdjustViewBounds(true);
        mainView.addView(shadowImageView);

        iconView = new ImageView(activity);
        iconView.setId(globalVariable.generateViewID());
        iconView.setImageResource(iconSource);
        iconView.setAdjustViewBounds(true);
        myParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.home_result_history_date_width), (int)activity.getResources().getDimension(R.dimen.home_result_history_date_width));
        myParams.setMargins(5, 0, 0, 0);
        myParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        myParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        iconView.setBackgroundResource(iconSource);
        iconView.setLayoutParams(myParams);
        // The icon view is always built, so the field is never null, but it joins the layout only
        // when hasIcon is true. The title below anchors to it under the same condition, so no rule
        // names a view outside the row.
        if(hasIcon) {mainView.addView(iconView);}


        titleLabel = new TextView(activity);
        titleLabel.setId(globalVariable.generateViewID());
        myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Without an icon the title falls back to the parent's left edge. Both cases keep the same
        // left margin from margin_setting_option_left.
        if(hasIcon) {myParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());}
        else {myParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);}
        myParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        myParams.setMargins((int)activity.getResources().getDimension(R.dimen.margin_setting_option_left), 0, 0, 0);
        titleLabel.setLayoutParams(myParams);
        titleLabel.setText(shownTitle);
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_settings_label));
        titleLabel.setTextColor(activity.getResources().getColor(R.drawable.color_settings_label));
        mainView.addView(titleLabel);


        // The arrow is always added. When hasRightIcon is false it is hidden with GONE so it takes
        // no space, yet getGoButton still returns it.
        goButton = new ImageView(activity);
        goButton.setId(globalVariable.generateViewID());
        goButton.setImageResource(rightIconSource);
        myParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.home_result_history_go_width), (int)activity.getResources().getDimension(R.dimen.home_result_history_go_width));
        myParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        myParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        goButton.setLayoutParams(myParams);
        goButton.setAdjustViewBounds(true);
        mainView.addView(goButton);

        if(!hasRightIcon)
        {
            goButton.setVisibility(View.GONE);
        }

        buttonView = new RelativeLayout(activity);
        buttonView.setId(globalVariable.generateViewID());
        myParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        // With the arrow gone, the button anchors to the parent's right edge with its own right
        // margin. Otherwise it sits immediately left of the arrow.
        if(!hasRightIcon)
        {
            myParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
            myParams.setMargins(0,0,(int)activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left),0);
        }
        else{
            myParams.addRule(RelativeLayout.LEFT_OF, goButton.getId());
        }
        myParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        buttonView.setLayoutParams(myParams);
        mainView.addView(buttonView);

        // The background fills the container exactly, and FIT_XY stretches the drawable to the
        // width and height of buttonView.
        ImageView buttonSymbol = new ImageView(activity);
        buttonSymbol.setId(globalVariable.generateViewID());
        buttonSymbol.setBackgroundResource(buttonBackgroundSource);
        myParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.home_result_history_detail_button_width), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        buttonSymbol.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonSymbol.setLayoutParams(myParams);
        buttonSymbol.setAdjustViewBounds(true);
        buttonView.addView(buttonSymbol);

        // The icon is a square whose side equals the button height, inset from the button's left
        // edge by margin_result_detail_icon_left.
        ImageView buttonIcon = new ImageView(activity);
        buttonIcon.setId(globalVariable.generateViewID());
        buttonIcon.setBackgroundResource(buttonIconSource);
        myParams = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.back_button_height), (int)activity.getResources().getDimension(R.dimen.back_button_height));
        myParams.setMargins((int)activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left),0,0,0);

        buttonIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonIcon.setLayoutParams(myParams);
        buttonIcon.setAdjustViewBounds(true);
        if(hasButtonIcon) {buttonView.addView(buttonIcon);}


        buttonText = new TextView(activity);
        buttonText.setId(globalVariable.generateViewID());
        myParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The negative left margin equals the icon's left inset. With an icon, the caption box
        // therefore starts that far left of the icon's right edge; without one, it starts that far
        // left of the background's left edge. The right side always ends at the background's right
        // edge, and Gravity.CENTER centers the text in that span.
        myParams.setMargins(-(int)activity.getResources().getDimension(R.dimen.margin_result_detail_icon_left), 0, 0, 0);
        if(hasButtonIcon) {myParams.addRule(RelativeLayout.RIGHT_OF,buttonIcon.getId());}
        else {myParams.addRule(RelativeLayout.ALIGN_LEFT,buttonSymbol.getId());}
        myParams.addRule(RelativeLayout.ALIGN_RIGHT,buttonSymbol.getId());
        buttonText.setGravity(Gravity.CENTER);
        buttonText.setLayoutParams(myParams);
        buttonText.setText(buttonTextString);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, activity.getResources().getDimension(R.dimen.text_signup_button));
        buttonText.setTextColor(activity.getResources().getColor(R.drawable.color_signup_button_text));
        buttonView.addView(buttonText);


    }

    public RelativeLayout getView()
    {
        return mainView;
    }
    public ImageView getGoButton()
    {
        return goButton;
    }
    public RelativeLayout getButtonView()
    {
        return buttonView;
    }

    /**
     * Only the caption text changes; the icons, title and layout stay exactly as built.
     */
    public void updateButtonString(String buttonTextString)
    {
        this.buttonTextString = buttonTextString;
        buttonText.setText(buttonTextString);
    }
}
