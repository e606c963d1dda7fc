/*
 * Builds one row of the result history. The row holds a background strip, a date circle with the
 * day text on top, an optional type icon, a horizontally scrolling strip of item cells, an
 * optional edit button and a go arrow at the right. initUI lays these out in a fixed order because
 * later views anchor to the ids of earlier ones. Callers then feed cells through addItemsToView,
 * which chains them left to right inside the scroll strip. Click handling is attached to the views
 * returned by the getters.
 */
package com.brinenia.sawellplus.resultPage.uiElement;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

import java.util.ArrayList;

public class ResultDataContainerUI {

	public Activity activity;
	public GlobalVariable globalVariable;

	private RelativeLayout mainView;
	private RelativeLayout editButtonView;
	private RelativeLayout detailContentView;
	
	private ImageView backgroundImageView;
	private ImageView goButtonView;
	private ImageView dateIconView;
	private ImageView iconView;
	private TextView dateLabelView;
	private HorizontalScrollView detailScroll;
	
	private boolean hasIcon = true;
	private boolean isFirstRecord = false;
	private boolean hasEditButton = true;
	private int iconSource = 0;
	private String shownDay;

	/**
	 * Keeps added cells in order so that each new cell can anchor to the id of the previous one.
	 */
	private ArrayList<RelativeLayout> itemViewList = new ArrayList<RelativeLayout>();
	
	/**
	 * Always builds without the type icon; IconResource is still set on iconView, which is created
	 * but not attached.
	 */
	public ResultDataContainerUI(Activity activity, GlobalVariable globalVariable , String shownDay, int IconResource,
			boolean isFirstRecord, boolean hasEditButton) {
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.shownDay = shownDay;
		this.isFirstRecord = isFirstRecord;
		this.hasEditButton = hasEditButton;
		this.hasIcon = false;
		this.iconSource = IconResource;
		initUI();
	}

	/**
	 * With hasIcon true, iconView is attached and the scroll strip is placed to its right. Its
	 * image comes from iconSourceId and can be changed through setIconImageResource.
	 */
	public ResultDataContainerUI(Activity activity, GlobalVariable globalVariable , String shownDay, boolean hasIcon, int iconSourceId,
			boolean isFirstRecord, boolean hasEditButton) {
		this.activity = activity;
		this.globalVariable = globalVariable;
		this.shownDay = shownDay;
		this.isFirstRecord = isFirstRecord;
		this.hasEditButton = hasEditButton;
		this.hasIcon = hasIcon;
		this.iconSource = iconSourceId;
		initUI();
	}
	/**
	 * Order matters: dateIconView, goButtonView, editButtonView and iconView must exist with ids
	 * before detailScroll's rules refer to them.
	 */
	private void initUI(){
		mainView = new RelativeLayout(activity);
		mainView.setId(globalVariable.generateViewID());
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mainView.setLayoutParams(layoutParams);

		// The background has no id and no rules, so it sits at the top left, beneath the views
		// added after it.
		backgroundImageView = new ImageView(activity); 
		backgroundImageView.setBackgroundResource(R.drawable.information_bg);
		LayoutParams bgParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				(int) activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
		backgroundImageView.setLayoutParams(bgParams);
		backgroundImageView.setAdjustViewBounds(true);
		mainView.addView(backgroundImageView);

		dateIconView = new ImageView(activity);
		dateIconView.setId(globalVariable.generateViewID());
		dateIconView.setImageResource(R.drawable.result_date_circel);
		dateIconView.setAdjustViewBounds(true);
		LayoutParams dateIconParams = new LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_date_width),
				(int) activity.getResources().getDimension(R.dimen.home_result_history_date_width));
		dateIconParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		dateIconParams.setMargins(5, 0, 0, 0);
		dateIconView.setLayoutParams(dateIconParams);
		mainView.addView(dateIconView);
		// INVISIBLE rather than GONE keeps the circle's space, so the date label and the views
		// placed to its right stay in the same place whether or not this is the first record.
		if(isFirstRecord){
			dateIconView.setVisibility(View.VISIBLE);		
		}else{
			dateIconView.setVisibility(View.INVISIBLE);		
		}

		dateLabelView = new TextView(activity);
		dateLabelView.setId(globalVariable.generateViewID());
		LayoutParams dateLabelParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Aligning both edges to the circle gives the label the circle's width, and Gravity.CENTER
		// centres the day text over it.
		dateLabelParams.addRule(RelativeLayout.ALIGN_LEFT, dateIconView.getId());
		dateLabelParams.addRule(RelativeLayout.ALIGN_RIGHT, dateIconView.getId());
		dateLabelParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		dateLabelView.setLayoutParams(dateLabelParams);
		dateLabelView.setText(shownDay);
		dateLabelView.setGravity(Gravity.CENTER);
		dateLabelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_result_history_date));
		if(isFirstRecord){
			dateLabelView.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_first_date));
		}else{
			dateLabelView.setTextColor(activity.getResources().getColor(R.drawable.color_result_history_other_date));	
		}
		mainView.addView(dateLabelView);

		goButtonView = new ImageView(activity);
		goButtonView.setId(globalVariable.generateViewID());
		goButtonView.setImageResource(R.drawable.go_arrow);
		goButtonView.setAdjustViewBounds(true);
		LayoutParams goButtonParams = new LayoutParams(
				(int) activity.getResources().getDimension(R.dimen.home_result_history_go_width),
				(int) activity.getResources().getDimension(R.dimen.home_result_history_go_width)); 
		goButtonParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		goButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);	
		// The right margin is one fifth of the dimension; for example, 50 px gives 10.
		goButtonParams.setMargins(0, 0, (int)activity.getResources().getDimension(R.dimen.home_result_history_go_margin_right) / 5, 0);
		goButtonView.setLayoutParams(goButtonParams);
		mainView.addView(goButtonView);

		// When this is false, editButtonView stays null and getEditButtonView returns null.
		if(hasEditButton){
			editButtonView = new RelativeLayout(activity);
			editButtonView.setId(globalVariable.generateViewID());
			LayoutParams editButtonParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.MATCH_PARENT);
			editButtonParams.addRule(RelativeLayout.LEFT_OF, goButtonView.getId());
			editButtonParams.setMargins(0, 0, 4, 0);
			editButtonView.setLayoutParams(editButtonParams);
			mainView.addView(editButtonView);
			
			ImageView editIcon = new ImageView(activity);
			editIcon.setImageResource(R.drawable.edit_history_data);
			editIcon.setAdjustViewBounds(true);
			// The icon is 1.2 times the edit width dimension, cast down; for example, 20 px gives
			// 24, and 21 px gives 25 after 25.2 is truncated.
			LayoutParams editIconParams = new LayoutParams(
					(int) (1.2 * activity.getResources().getDimension(R.dimen.home_result_history_edit_width)),
					(int) (1.2 * activity.getResources().getDimension(R.dimen.home_result_history_edit_width))); 
			editIconParams.addRule(RelativeLayout.ALIGN_TOP, editButtonView.getId());
			editIconParams.setMargins(0, (int) (1.4 * activity.getResources().getDimension(R.dimen.home_result_history_edit_margin_top)), 0, 0);
			editIcon.setLayoutParams(editIconParams);
			editButtonView.addView(editIcon);
			
		}

		// Created even when hasIcon is false, so setIconImageResource and getIconView always have
		// a view, though it is attached only when hasIcon is true.
		iconView = new ImageView(activity);
		iconView.setId(globalVariable.generateViewID());
		iconView.setImageResource(iconSource);
		iconView.setAdjustViewBounds(true);
		LayoutParams iconParams = new LayoutParams(
				(int) activity.getResources().getDimension(R.dimen.home_result_history_date_width),
				(int) activity.getResources().getDimension(R.dimen.home_result_history_date_width)); 
		iconParams.addRule(RelativeLayout.RIGHT_OF, dateIconView.getId());
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconView.setLayoutParams(iconParams);
		if(hasIcon){
			mainView.addView(iconView);
		}

		detailScroll = new HorizontalScrollView(activity);
		detailScroll.setId(globalVariable.generateViewID());
		// An alpha of 80 out of 255 makes the white background mostly transparent over
		// information_bg.
		detailScroll.setBackgroundColor(Color.WHITE);
		detailScroll.getBackground().setAlpha(80);
		LayoutParams scrollParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
		// Without the icon, the strip starts right of the date circle with a 10 px gap; with the
		// icon, it starts flush against the icon.
		int startMargin = 0;
		if(hasIcon){
			scrollParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		}else{
			scrollParams.addRule(RelativeLayout.RIGHT_OF, dateIconView.getId());
			startMargin = 10;
		}
		// The strip ends left of the edit button when there is one, and otherwise left of the go
		// arrow, so it fills the space up to whichever is present.
		if(hasEditButton){
			scrollParams.addRule(RelativeLayout.LEFT_OF, editButtonView.getId());
		}else{
			scrollParams.addRule(RelativeLayout.LEFT_OF, goButtonView.getId());
		}
		scrollParams.setMargins(startMargin, 0, 10, 0);
		detailScroll.setLayoutParams(scrollParams);
		mainView.addView(detailScroll);
		
		detailContentView = new RelativeLayout(activity);
		LayoutParams contentParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				(int) activity.getResources().getDimension(R.dimen.home_workoutlogging_information_height));
		detailContentView.setLayoutParams(contentParams);
		
		// Cells go into detailContentView rather than into the scroll view itself, because a
		// HorizontalScrollView holds only one direct child.
		detailScroll.addView(detailContentView);
	}

	public RelativeLayout getView() {
		return mainView;
	}

	public void setShownDay(String shownDay){
		this.shownDay = shownDay;
		dateLabelView.setText(shownDay);
	}
	
	public void setIconImageResource(int iconResource){
		this.iconSource = iconResource;
		iconView.setImageResource(iconResource);
	}
	
	/**
	 * The cell must already carry RelativeLayout.LayoutParams and an id, because the params are
	 * cast and the next cell anchors to this id. The first cell aligns to the left edge, and each
	 * later one goes right of the last one added; for example, the third cell is placed RIGHT_OF
	 * the second.
	 */
	public void addItemsToView(RelativeLayout itemView){
		LayoutParams params = (LayoutParams) itemView.getLayoutParams();
		if(itemViewList.size() == 0){
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		}else{
			params.addRule(RelativeLayout.RIGHT_OF, itemViewList.get(itemViewList.size() - 1).getId());
		}
		itemViewList.add(itemView);
		detailContentView.addView(itemView);
	}
	
	public ImageView getGoButtonView(){
		return goButtonView;
	}
	
	public RelativeLayout getEditButtonView(){
		return editButtonView;
	}

	public TextView getDateLabelView(){
		return dateLabelView;
	}
	
	public ImageView getIconView(){
		return iconView;
	}
}
