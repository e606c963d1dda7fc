/*
 * Builds a full-width, centred TextView that shows a year fixed at construction, followed by three
 * spaces and a marker character; getCurrentYear reports that same value. The view carries a
 * generated id, plus top and bottom margins taken from dimensions, so that other RelativeLayout
 * children can be placed relative to it.
 */
package com.brinenia.sawellplus.resultPage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

public class YearPickerUI {
	
	public Activity activity;
	public GlobalVariable globalVariable;

	private TextView mainView;
	private int currentYear;
	
	public YearPickerUI(Activity activity, GlobalVariable globalVariable, int currentYear){
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.currentYear = currentYear;
		initUI();
	}

	public int getCurrentYear(){
		return currentYear;
	}
	
	private void initUI(){
		mainView = new TextView(activity);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Aligning to both parent edges with MATCH_PARENT width makes the view span the row, and
		// Gravity.CENTER then centres the text within it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
		layoutParams.setMargins(
				0,
				(int) activity.getResources().getDimension(R.dimen.home_result_history_title_margin_top),
				0,
				(int) activity.getResources().getDimension(R.dimen.home_result_history_title_margin_bottom));
		mainView.setLayoutParams(layoutParams);
		mainView.setId(globalVariable.generateViewID());
		mainView.setGravity(Gravity.CENTER);
		// String.valueOf writes the year as plain digits with no grouping separator.
		mainView.setText(String.valueOf(currentYear) + "   \u25bC"); 
		mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_option));
		mainView.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_option));
	}
	
	public TextView getView(){
		return mainView;
	}
}
