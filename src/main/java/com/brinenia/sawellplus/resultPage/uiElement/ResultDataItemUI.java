/*
 * Builds one value cell for the scroll strip of a history row: an optional icon, a text label and
 * an optional unit label, placed left to right and centred vertically. All content comes from the
 * constructor arguments. After construction, only the label text can change, through setLabel.
 */
package com.brinenia.sawellplus.resultPage.uiElement;

import android.app.Activity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class ResultDataItemUI {

	public Activity activity;
	public GlobalVariable globalVariable;

	private RelativeLayout mainView;
	private ImageView iconView;
	private TextView labelView;
	private TextView unitView;

	/**
	 * Both flags are read only in initUI, so they fix which child views exist for the life of the
	 * object.
	 */
	private boolean hasIconFlag;
	private boolean hasUnitFlag;
	
	private int iconSource = 0;
	private String shownLabel;
	private String unitLabel;
	
	public ResultDataItemUI(Activity activity, GlobalVariable globalVariable, boolean hasIconFlag, int iconResource, String shownLabel, boolean hasUnitFlag, String unitLabel) {
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.hasIconFlag = hasIconFlag;
		this.iconSource = iconResource;
		this.shownLabel = shownLabel;
		this.unitLabel = unitLabel;
		this.hasUnitFlag = hasUnitFlag;
		initUI();
	}

	private void initUI(){
		mainView = new RelativeLayout(activity);
		mainView.setId(globalVariable.generateViewID());
		// RelativeLayout.LayoutParams are set here because ResultDataContainerUI.addItemsToView
		// casts to that type and adds its chaining rule to them; the 10 px side margins space out
		// neighbouring cells.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(10, 0, 10, 0);
		mainView.setLayoutParams(layoutParams);

		if(hasIconFlag){
			iconView = new ImageView(activity);
			iconView.setId(globalVariable.generateViewID());
			iconView.setImageResource(iconSource);
			iconView.setAdjustViewBounds(true);
			LayoutParams iconParams = new LayoutParams(
					Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_type_icon_width)),
					Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_type_icon_width))); 
			iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
			iconView.setLayoutParams(iconParams);
			mainView.addView(iconView);
		}

		labelView = new TextView(activity);
		labelView.setId(globalVariable.generateViewID());
		LayoutParams labelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		labelParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Without an icon, the label takes the left edge itself; with one, it sits right of the
		// icon, whose id must already be set.
		if(hasIconFlag){
			labelParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		}else{
			labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		}
		labelParams.setMargins(10, 0, 0, 0);
		labelView.setLayoutParams(labelParams);
		labelView.setText(shownLabel);
		Log.i("shownLabel", shownLabel);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_value));
		labelView.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_value));
		labelView.setGravity(Gravity.CENTER);
		mainView.addView(labelView);

		// When hasUnitFlag is false, unitView stays null and unitLabel is not used.
		if(hasUnitFlag){
			unitView = new TextView(activity);
			unitView.setId(15);
			LayoutParams unitParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// The unit follows the label with a 2 px gap, so together they read as value then
			// unit.
			unitParams.addRule(RelativeLayout.RIGHT_OF, labelView.getId());
			unitParams.addRule(RelativeLayout.CENTER_VERTICAL);
			unitParams.setMargins(2, 0, 0, 0);
			unitView.setLayoutParams(unitParams);
			Log.i("unitLabel", unitLabel);
			unitView.setText(unitLabel);
			unitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_unit));
			unitView.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_unit));
			unitView.setGravity(Gravity.CENTER);
			mainView.addView(unitView);
		}
	}

	/**
	 * Only the label changes; the icon and unit keep the values they were given at construction.
	 */
	public void setLabel(String newString){
		shownLabel = newString;
		labelView.setText(newString);
	}
	
	public RelativeLayout getView() {
		return mainView;
	}

	/**
	 * Setting text on the returned view directly does not update the stored shownLabel.
	 */
	public TextView getLabelView(){
		return labelView;
	}
}
