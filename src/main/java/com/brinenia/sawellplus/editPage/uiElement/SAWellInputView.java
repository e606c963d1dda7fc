/*
 * Builds one labelled input row in code: a RelativeLayout holding a fixed-height background image,
 * an optional icon, a title, an optional unit label and an EditText. The children are placed with
 * RelativeLayout rules that point at sibling IDs taken from globalVariable.generateViewID(). Both
 * constructors store their arguments and then call initUI, which reads those fields to build the
 * views. Callers add getView() to their own layout, read the typed text with getCurrentValue, and
 * replace it with setCurrentValue or the reset method. A key-to-object collection lets callers
 * attach extra data to the row.
 */
package com.brinenia.sawellplus.editPage.uiElement;

import android.app.Activity;
import android.graphics.Color;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.commonElement.ObjectCollection;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class SAWellInputView {

    public Activity activity;
    public GlobalVariable globalVariable;

    private RelativeLayout mainView;
    private EditText inputView;
    private String title;
    private String defaultValue;
    /**
     * Set from defaultValue and by the two setter methods only; text the user types never writes
     * back here, so getCurrentValue reads the EditText instead of this field.
     */
    private String currentValue;
    private boolean hasIcon = false;
    /**
     * Drawable resource id for the icon; read only when hasIcon is true, so iconView stays null
     * otherwise.
     */
    private int iconSource = 0;
    private ImageView iconView;
    private boolean editable;
    private boolean focusable;
    private boolean hasUnit;
    private String unitString;
    private TextView unitLabel;
    private int inputType;
    /**
     * Stays null when the first constructor is used, and initUI then skips setFilters, leaving the
     * EditText's own filters in place.
     */
    private InputFilter[] inputFilter;

    /**
     * Created empty per row and filled only through putObject.
     */
    private ObjectCollection myObjectCollection;

    /**
     * Same as the other constructor except that no input filters are applied.
     */
    public SAWellInputView(Activity activity, GlobalVariable globalVariable,
                           String title, String defaultValue,
                           boolean hasIcon, int iconSource,
                           boolean hasUnit, String unitString,
                           int inputType, boolean editable,
                           boolean focusable) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.title = title;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
        this.editable = editable;
        this.focusable = focusable;
        this.hasUnit = hasUnit;
        this.unitString = unitString;
        this.inputType = inputType;

        this.myObjectCollection = new ObjectCollection();

        // Must come after every assignment above, because initUI reads all of these fields while
        // building the views.
        initUI();
    }

    public SAWellInputView(Activity activity, GlobalVariable globalVariable,
                           String title, String defaultValue,
                           boolean hasIcon, int iconSource,
                           boolean hasUnit, String unitString,
                           int inputType, boolean editable,
                           boolean focusable,
                           InputFilter[] inputFilter) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.title = title;
        this.hasIcon = hasIcon;
        this.iconSource = iconSource;
        this.defaultValue = defaultValue;
        this.currentValue = defaultValue;
        this.editable = editable;
        this.focusable = focusable;
        this.hasUnit = hasUnit;
        this.unitString = unitString;
        this.inputType = inputType;
        this.inputFilter = inputFilter;

        this.myObjectCollection = new ObjectCollection();

        initUI();
    }

    private void initUI() {
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 1-pixel gap above the row.
        rl.setMargins(0,1,0,0);
        mainView.setLayoutParams(rl);

        ImageView background = new ImageView(activity);
        background.setBackgroundResource(R.drawable.information_bg);
        // The background's height comes from a dimension resource while the row wraps its content,
        // so this image decides the row's height.
        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(int)activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
        background.setLayoutParams(backgroundParams);
        background.setAdjustViewBounds(true);

        mainView.addView(background);

        //icon
        if(hasIcon)
        {
            iconView = new ImageView(activity);
            // The ID is needed so the title can be placed RIGHT_OF the icon.
            iconView.setId(globalVariable.generateViewID());
            iconView.setImageResource(iconSource);
            iconView.setAdjustViewBounds(true);
            RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams((int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width),(int)activity.getResources().getDimension(R.dimen.workout_logging_icon_width));
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);
            lp4.setMargins((int)activity.getResources().getDimension(R.dimen.margin_workout_logging_left),0,0,0);
            iconView.setLayoutParams(lp4);
            mainView.addView(iconView);
        }

        TextView titleView = new TextView(activity);
        titleView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(hasIcon)
        {
            lp.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
        }
        else
        {
            // -1 is RelativeLayout.TRUE, the value a verb-only rule takes; the same applies to the
            // other -1 arguments below.
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        titleView.setLayoutParams(lp);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.text_workoutlogging_label));
        titleView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_label));

        mainView.addView(titleView);

        // The unit label is created before the EditText because the EditText's LEFT_OF rule needs
        // the label's ID.
        if(hasUnit)
        {
            unitLabel = new TextView(activity);
            unitLabel.setId(globalVariable.generateViewID());
            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            lp3.setMargins(0,0,(int)activity.getResources().getDimension(R.dimen.margin_workout_logging_right),0);
            unitLabel.setLayoutParams(lp3);
            unitLabel.setText(unitString);
            unitLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,activity.getResources().getDimension(R.dimen.text_workoutlogging_unit));
            unitLabel.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_unit));
            mainView.addView(unitLabel);
        }

        inputView = new EditText(activity);
        inputView.setId(globalVariable.generateViewID());
        inputView.setInputType(inputType);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The EditText is placed after the title and, when a unit is shown, before the unit label;
        // otherwise it is pinned to the parent's right edge.
        lp2.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        if(hasUnit)
        {
            lp2.addRule(RelativeLayout.LEFT_OF, unitLabel.getId());
        }
        else
        {
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        lp2.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        // The right margin also applies when a unit label exists, keeping a gap between the value
        // and the unit.
        lp2.setMargins(0,0,(int)activity.getResources().getDimension(R.dimen.margin_workout_logging_right),0);
        inputView.setLayoutParams(lp2);
        inputView.setGravity(Gravity.RIGHT);
        // A transparent background lets the row's background image show through the field.
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlogging_input));
        inputView.setTextColor(activity.getResources().getColor(R.drawable.color_workoutlogging_input));

        // Shows the default value at first, because the constructors set currentValue to
        // defaultValue.
        inputView.setText(currentValue);
        if(inputFilter!=null)
        {
            inputView.setFilters(inputFilter);
        }

        if(!focusable)
        {
            inputView.setFocusable(false);
        }

        // Removing the key listener blocks typing, but setCurrentValue and the reset method can
        // still change the text; focusability is controlled on its own by the focusable flag
        // above.
        if(!editable)
        {
            inputView.setKeyListener(null);
            inputView.setCursorVisible(false);
            inputView.setPressed(false);
        }

        mainView.addView(inputView);
    }

    public RelativeLayout getView() {
        return mainView;
    }

    public EditText getInputView() {
        return inputView;
    }

    /**
     * Does nothing for rows built without a unit, and then the stored unitString is left unchanged
     * too.
     */
    public void updateUnitString(String unitString) {

        if(unitLabel!=null)
        {
            this.unitString = unitString;
            unitLabel.setText(unitString);
        }
    }

    /**
     * Updates the field and the visible text together.
     */
    public void setCurrentValue(String value) {
        currentValue = value;
        inputView.setText(currentValue);
    }

    /**
     * Puts back the value given to the constructor and discards whatever the user had typed.
     */
    public void reetToDefaultValue() {
        currentValue = defaultValue;
        inputView.setText(currentValue);
    }

    /**
     * Returns the live text, which can differ from the currentValue field once the user has edited
     * it.
     */
    public String getCurrentValue() {
        return inputView.getText().toString();
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * Returns whatever the collection holds for the key given to putObject.
     */
    public Object getObjectByKey(String key) {
        return myObjectCollection.getObject(key);
    }

    public void putObject(String key, Object object) {
        myObjectCollection.putObject(key,object);
    }

}
