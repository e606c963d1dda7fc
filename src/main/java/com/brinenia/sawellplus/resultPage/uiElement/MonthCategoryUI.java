/*
 * Builds a collapsible month section: a header banner (monthView) above a list area (listView)
 * that callers fill with rows. The banner shows a title, optional extra text and an arrow. The
 * list starts at height 0, so it stays hidden until toogleArrow opens it; isOn tracks that state
 * and picks the arrow image. Callers either call toogleArrow themselves or let
 * enableAutoHandleToogleEvent wire it to taps on the header. Child ids come from
 * globalVariable.generateViewID so that the RelativeLayout rules can refer to them.
 */
package com.brinenia.sawellplus.resultPage.uiElement;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class MonthCategoryUI {

	public Activity activity;
	public GlobalVariable globalVariable;

	private RelativeLayout mainView;
	private RelativeLayout monthView;
	private RelativeLayout listView;

	private ImageView backgroundView;
	private TextView contentLabel;
	private ImageView arrowIcon;
	private TextView extraInfoLabel;
	
	private String shownTitle;
	private String extraInfo;
	
	/**
	 * False matches the initial list height of 0, and toogleArrow flips it after each change.
	 */
	private boolean isOn = false;
	
	public MonthCategoryUI(Activity activity, GlobalVariable globalVariable , String shownTitle){
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.shownTitle = shownTitle;
		// Empty text keeps the extra-info label in place but blank, so both constructors build the
		// same view tree.
		extraInfo = "";
		initUI();
	}
	
	public MonthCategoryUI(Activity activity, GlobalVariable globalVariable , String shownTitle, String extraInfo){
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.shownTitle = shownTitle;
		this.extraInfo = extraInfo;
		initUI();
	}
	
	public RelativeLayout getView(){
		return mainView;
	}
	
	public RelativeLayout getMonthView(){
		return monthView;
	}
	
	public RelativeLayout getListView(){
		return listView;
	}
	
	/**
	 * The -1 passed to addRule is RelativeLayout.TRUE, used for rules that take no anchor view.
	 */
	private void initUI(){
		mainView = new RelativeLayout(activity);
		mainView.setId(globalVariable.generateViewID());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		mainView.setLayoutParams(layoutParams);
		
		monthView = new RelativeLayout(activity);
		monthView.setId(globalVariable.generateViewID());
		LayoutParams monthViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		monthViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		monthViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// The -2 bottom margin pulls listView, which is placed BELOW monthView, up by two pixels
		// so that it overlaps the banner's lower edge.
		monthViewParams.setMargins(0, 0, 0, - 2);
		monthView.setLayoutParams(monthViewParams);
		mainView.addView(monthView);
		
		backgroundView = new ImageView(activity);
		backgroundView.setBackgroundResource(R.drawable.result_history_data_banner00);
		// The height is 1.5 times the converted tab width, cast down; for example, a converted
		// value of 40 gives 60.
		LayoutParams backgroundViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int)(1.5 * Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_tab_width)))
				);
		backgroundView.setLayoutParams(backgroundViewParams);
		backgroundView.setAdjustViewBounds(true);
		monthView.addView(backgroundView);
		
		
		contentLabel = new TextView(activity);
		LayoutParams contentViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		contentViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		contentViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		contentViewParams.setMargins((int) activity.getResources().getDimension(R.dimen.margin_result_history_list_left),
				0, 0,
				(int) 0);
		contentLabel.setLayoutParams(contentViewParams);
		contentLabel.setId(globalVariable.generateViewID());
		contentLabel.setText(shownTitle);
		contentLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_label));
		contentLabel.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_label));
		monthView.addView(contentLabel);
		
		arrowIcon = new ImageView(activity);
		arrowIcon.setBackgroundResource(R.drawable.result_history_data_arrow01);
		arrowIcon.setId(globalVariable.generateViewID());
		arrowIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		arrowIcon.setAdjustViewBounds(true);
		// Width and height use the same dimension, so the arrow box is square.
		LayoutParams arrowIconParams = new LayoutParams(			
				Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_arrow_icon_width)),
				Utilities.pxTodp(activity, (int) activity.getResources().getDimension(R.dimen.home_result_history_arrow_icon_width))); 
		arrowIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		arrowIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		arrowIcon.setLayoutParams(arrowIconParams);
		monthView.addView(arrowIcon);
		
		extraInfoLabel = new TextView(activity);
		LayoutParams infoLabelViewParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Anchored to the arrow's id, so the extra text ends just left of the arrow; arrowIcon
		// must already have its id when this rule is added.
		infoLabelViewParams.addRule(RelativeLayout.LEFT_OF, arrowIcon.getId());
		infoLabelViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		extraInfoLabel.setLayoutParams(infoLabelViewParams);
		extraInfoLabel.setId(globalVariable.generateViewID());
		extraInfoLabel.setText(extraInfo);
		extraInfoLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_label));
		extraInfoLabel.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_label));
		monthView.addView(extraInfoLabel);
		
		listView = new RelativeLayout(activity);
		listView.setId(globalVariable.generateViewID());
		// A height of 0 is the closed state; toogleArrow switches it to WRAP_CONTENT.
		LayoutParams listParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				0);
		listParams.addRule(RelativeLayout.BELOW, monthView.getId());		
		listParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		listParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		listView.setLayoutParams(listParams);
		mainView.addView(listView);
	}
	
	/**
	 * cleanFlag is fixed when the listener is made and is passed to every toggle caused by a
	 * header tap; calling this again replaces the previous listener.
	 */
	public void enableAutoHandleToogleEvent(final boolean cleanFlag){
		monthView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toogleArrow(cleanFlag);
			}
		});
	}
	
	/**
	 * Toggles without clearing rows, so a closed list keeps its children and shows them again when
	 * it reopens.
	 */
	public void toogleArrow() {
		toogleArrow(false);
	}

	/**
	 * Closing sets the list height to 0 and clears its children when cleanFlag is set. Opening
	 * sets the height to WRAP_CONTENT. In both cases the height is changed in place on the list's
	 * existing params object, and the list is laid out again.
	 */
	public void toogleArrow(boolean cleanFlag) {
		
		if(isOn){
			arrowIcon.setBackgroundResource(R.drawable.result_history_data_arrow01);
			((LayoutParams)listView.getLayoutParams()).height = 0;
			// Rows are removed only on closing, so a caller that passes true must rebuild them
			// before the next open.
			if(cleanFlag){
				listView.removeAllViews();
			}
		}else{
			arrowIcon.setBackgroundResource(R.drawable.result_history_data_arrow00);
			((LayoutParams)listView.getLayoutParams()).height = LayoutParams.WRAP_CONTENT;
		}
		// Flipped after the branch, so isOn is true exactly while the list height is WRAP_CONTENT.
		isOn = ! isOn;
		listView.requestLayout();
	}
	
	public boolean isOpen(){
		return isOn;
	}
	
}
