/*
 * Init rebuilds the list from SAWellManager's outdoor workout data. It clears the rows and the
 * three parallel lists, adds one row per workout, then rewires the cancel button and the search
 * box. Each row carries its list index as a view tag, and its click handler reads that tag to
 * fetch the name and ID from the parallel lists. The search watcher is replaced on every Init and
 * only toggles row visibility, so filtering never changes indices. Cancel and row taps both return
 * to previousPageIndex without animation.
 */
package com.brinenia.sawellplus.outdoorPage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.api.SAWellManager;
import com.brinenia.api.element.WorkoutData;
import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;

import java.util.ArrayList;

/**
 * Searchable list of the outdoor workout types. Tapping a row shows its name in the type
 * selector, makes it the selected workout of the outdoor page and returns the pager to
 * previousPageIndex.
 */
public class OutdoorWorkoutListView {
    private OutdoorProgressView outdoorView;
    private Activity activity;
    private GlobalVariable globalVariable;
    private ViewPager pageController;
    private View pageView;
    /**
     * The pager page that both cancel and a row tap switch back to.
     */
    private int previousPageIndex;
    private TypeSelectorUI typeSelector;

    /**
     * Parallel lists: index i in each refers to the same row.
     */
    ArrayList<RelativeLayout> itemList;
    ArrayList<String> itemWorkoutNameList;
    ArrayList<String> itemWorkoutIDList;
    /**
     * Kept so that the next Init can remove it before adding a new one; otherwise each Init would
     * stack another filter on the same EditText.
     */
    private TextWatcher searchTextWatcher;

    public OutdoorWorkoutListView(OutdoorProgressView outdoorView, Activity activity, GlobalVariable globalVariable, ViewPager pageController, View pageView, int previousPageIndex, TypeSelectorUI typeSelector) {
        this.outdoorView = outdoorView;
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageController = pageController;
        this.pageView = pageView;
        this.previousPageIndex = previousPageIndex;
        this.typeSelector = typeSelector;

        itemList = new ArrayList<RelativeLayout>();
        itemWorkoutNameList = new ArrayList<String>();
        itemWorkoutIDList = new ArrayList<String>();
    }

    public void Init(){
        // The lists and the layout are cleared together, so each new row's tag, taken from
        // itemList.size(), again equals its position in the lists.
        itemList.clear();
        itemWorkoutNameList.clear();
        itemWorkoutIDList.clear();

        LinearLayout workoutModelList = (LinearLayout)pageView.findViewById(R.id.outdoorworkoutlist_list);
        workoutModelList.removeAllViews();

        // Used for the header icon, and as the fallback for rows whose own drawable is missing.
        int imageResource = R.drawable.ic_tab_outdoor01;
        ((ImageView)pageView.findViewById(R.id.outdoorworkoutlist_icon)).setImageResource(imageResource);

        ArrayList<WorkoutData> workoutData = SAWellManager.getInstance().getOutdoorWorkoutInfo().getWorkoutDataList();
        // With no data, the list stays empty, but cancel and search are still wired below.
        if(workoutData != null){
            // matches compares the whole ID, so only an ID that is exactly "0" is skipped; "00" or
            // "10" stay.
            for(WorkoutData md : workoutData){
                // As in the indoor list, the ID "0" entry is no workout and is skipped.
                if(!md.getID().matches("0")){
                    // A drawable named "_" + lowercase ID, for example "_d0", else the list icon.
                    int imageResourceId = activity.getApplicationContext().getResources().getIdentifier("_" + md.getID().toLowerCase(), "drawable", activity.getApplicationContext().getPackageName());
                    // getIdentifier returns 0 when no drawable of that name exists.
                    if(imageResourceId == 0) imageResourceId = imageResource;
                    addWorkoutItem(workoutModelList, imageResourceId, md.getID(), md.getName());
                }
            }
        }

        setCancelButtonClickEvent();
        setupSearchInputEvent();
    }

    /**
     * One row: an icon, the name to its right and a 1 px divider along the bottom.
     */
    private void addWorkoutItem(LinearLayout workoutModelList, int iconImageResource, String ID, String name) {
        RelativeLayout workoutItem = new RelativeLayout(activity);
        workoutItem.setId(globalVariable.generateViewID());
        workoutItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        workoutModelList.addView(workoutItem);

        ImageView iconImageView = new ImageView(activity);
        iconImageView.setId(globalVariable.generateViewID());
        iconImageView.setImageResource(iconImageResource);
        iconImageView.setAdjustViewBounds(true);
        // The icon is a square whose side comes from a dimension resource, in px.
        int iconSize = (int) activity.getResources().getDimension(R.dimen.home_result_history_date_width);
        iconImageView.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
        workoutItem.addView(iconImageView);

        TextView labelText = new TextView(activity);
        labelText.setText(name);
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setHeight((int) (activity.getResources().getDimension(R.dimen.text_workoutlist_list_height)));
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlist_list));
        labelText.setTextColor(activity.getResources().getColor(R.drawable.color_home_title));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        // The 5 px left margin is raw pixels, not scaled by density.
        layoutParams.setMargins(5, 0, 0, 0);
        labelText.setLayoutParams(layoutParams);
        workoutItem.addView(labelText);

        RelativeLayout horizontalDivider = new RelativeLayout(activity);
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // -1 is the value of RelativeLayout.TRUE, which pins the divider to the row's bottom.
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        horizontalDivider.setLayoutParams(dividerLayoutParams);
        horizontalDivider.setBackgroundColor(activity.getResources().getColor(R.drawable.color_home_result_title));
        workoutItem.addView(horizontalDivider);

        // Wired before the add below, so itemList.size() is the index this row is about to get:
        // the third row added gets 2.
        setupItemClickEvent(workoutItem, itemList.size());

        itemList.add(workoutItem);
        itemWorkoutNameList.add(name);
        itemWorkoutIDList.add(ID);
    }

    private void setCancelButtonClickEvent() {
        pageView.findViewById(R.id.outdoorworkoutlist_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageController.setCurrentItem(previousPageIndex, false);
            }
        });
    }

    private void setupItemClickEvent(RelativeLayout workoutItem, int index) {
        // Integer.valueOf boxes the index, and the click handler unboxes it with a cast, so the
        // tag must stay an Integer.
        workoutItem.setTag(Integer.valueOf(index));
        workoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index from the view tag selects the same row in both parallel lists.
                int itemIndex = (Integer) v.getTag();
                // The pager moves back first; the label and the selected workout ID are then set
                // on the outdoor page.
                pageController.setCurrentItem(previousPageIndex, false);
                typeSelector.setShownLabel(itemWorkoutNameList.get(itemIndex));
                outdoorView.setSelectedWorkoutID(itemWorkoutIDList.get(itemIndex));
            }
        });
    }

    /**
     * Case-insensitive substring filter on the names; rows that do not match are GONE.
     */
    private void setupSearchInputEvent() {
        EditText searchInput = (EditText) pageView.findViewById(R.id.outdoorworkoutlist_input);
        if (searchTextWatcher != null) searchInput.removeTextChangedListener(searchTextWatcher);
        searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the query and the names are lowercased with the default locale.
                String targetString = s.toString().toLowerCase();
                // Loops over the name list's size and relies on itemList having the same length.
                for (int i = 0; i < itemWorkoutNameList.size(); i++) {
                    // An empty query shows every row. Otherwise a query "ru" shows a row named
                    // "Run", since "run" contains "ru".
                    boolean shown = targetString.isEmpty() || itemWorkoutNameList.get(i).toLowerCase().contains(targetString);
                    itemList.get(i).setVisibility(shown ? View.VISIBLE : View.GONE);
                }
            }
        };
        searchInput.addTextChangedListener(searchTextWatcher);
    }
}
