/*
 * Builds a searchable list of workouts of one kind, cardio or strength, taken from SAWellManager;
 * tapping an entry writes its name into an EditText owned by the caller and returns the pager to
 * the page it came from. Init empties three parallel lists (row views, names, IDs) and the list
 * layout, then adds one row per workout, so position i in each list refers to the same workout. A
 * text watcher on the search field shows or hides rows by that shared index, and the cancel button
 * just returns to the previous page.
 */
package com.brinenia.sawellplus.workoutPage;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

public class WorkoutListView {
    private Activity activity;
    private GlobalVariable globalVariable;
    private View pageView;

    private ViewPager pageController;

    /**
     * Row views, workout names and workout IDs are kept in step: addWorkoutItem appends to all
     * three together, and Init clears all three together.
     */
    ArrayList<RelativeLayout> itemList;
    ArrayList<String> itemWorkoutNameList;
    ArrayList<String> itemWorkoutIDList;
    private int previousPageIndex;
    private EditText workoutInput;

    public WorkoutListView(Activity activity, GlobalVariable globalVariable, ViewPager pageController, View pageView, int previousPageIndex, EditText workoutInput) {
        this.activity = activity;
        this.globalVariable = globalVariable;
        this.pageView = pageView;
        this.pageController= pageController;

        itemList = new ArrayList<RelativeLayout>();
        itemWorkoutNameList = new ArrayList<String>();
        itemWorkoutIDList = new ArrayList<String>();
        this.previousPageIndex = previousPageIndex;
        this.workoutInput = workoutInput;
    }

    /**
     * type 0 selects cardio workouts and type 1 strength workouts; any other value leaves
     * workoutData null, so no rows are added, though the cancel and search handlers are still set.
     */
    public void Init(int type){
        itemList.clear();
        itemWorkoutNameList.clear();
        itemWorkoutIDList.clear();

        LinearLayout workoutModelList = (LinearLayout)pageView.findViewById(R.id.workoutlogginglist_list);
        workoutModelList.removeAllViews();

        ImageView workoutListIcon = (ImageView)pageView.findViewById(R.id.workoutlogginglist_icon);
        int imageResource=0;
        ArrayList<WorkoutData> workoutData = null;
        if(type==0) {
            imageResource=R.drawable.result_weight_training_icon;
            workoutData= SAWellManager.getInstance().getCardioWorkoutInfo().getWorkoutDataList();

        }else if(type==1) {
            imageResource=R.drawable.result_workout_icon;
            workoutData= SAWellManager.getInstance().getStrengthWorkoutInfo().getWorkoutDataList();

        }

        workoutListIcon.setImageResource(imageResource);

        int imageResourceId=imageResource;
        if(workoutData!=null){
            for(WorkoutData md : workoutData){
                // Entries whose ID is exactly "0" are skipped and get no row.
                if(!md.getID().matches("0")){
                    // Look up a drawable named after the workout ID, falling back to the list icon
                    imageResourceId=activity.getApplicationContext().getResources().getIdentifier("_"+md.getID().toLowerCase(), "drawable", activity.getApplicationContext().getPackageName());
                    // getIdentifier returns 0 when no drawable has that name; for example an ID
                    // "ABC" is looked up as "_abc", and if that is absent the row shows the type
                    // icon.
                    if(imageResourceId==0)imageResourceId=imageResource;
                    addWorkoutItem(workoutModelList, imageResourceId, md.getID(), md.getName());
                }
            }
        }


        setCancelButtonClickEvent();
        setupSearchInputEvent();

    }

    /**
     * Each row is a RelativeLayout with a square icon, the name to its right and a 1-pixel divider
     * at the bottom; the row is added to the list before its children are.
     */
    private void addWorkoutItem(LinearLayout workoutModelList, int iconImageResource, String ID, String name) {
        RelativeLayout workoutItem = new RelativeLayout(activity);
        workoutItem.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams workoutItemLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        workoutItem.setLayoutParams(workoutItemLayoutParams);
        workoutModelList.addView(workoutItem);

        ImageView iconImageView = new ImageView(activity);
        iconImageView.setId(globalVariable.generateViewID());
        iconImageView.setImageResource(iconImageResource);
        iconImageView.setAdjustViewBounds(true);
        // Width and height use the same dimension, so icons are square, with adjustViewBounds
        // keeping the image's aspect ratio inside that box.
        RelativeLayout.LayoutParams imageViewLayoutParams = new RelativeLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.home_result_history_date_width),(int) activity.getResources().getDimension(R.dimen.home_result_history_date_width));
        iconImageView.setLayoutParams(imageViewLayoutParams);
        workoutItem.addView(iconImageView);

        TextView labelText = new TextView(activity);
        labelText.setText(name);
        labelText.setGravity(Gravity.CENTER_VERTICAL);
        labelText.setHeight((int) (activity.getResources().getDimension(R.dimen.text_workoutlist_list_height)));
        // The size is given in raw pixels because getDimension already converts the resource to
        // pixels.
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.text_workoutlist_list));
        labelText.setTextColor(activity.getResources().getColor(R.drawable.color_home_title));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, iconImageView.getId());
        layoutParams.setMargins(5, 0, 0, 0);
        labelText.setLayoutParams(layoutParams);
        workoutItem.addView(labelText);

        RelativeLayout horizontalDivider = new RelativeLayout(activity);
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // -1 is the value RelativeLayout treats as true for a verb rule, pinning the divider to
        // the row's bottom edge.
        dividerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,-1);
        horizontalDivider.setLayoutParams(dividerLayoutParams);
        horizontalDivider.setBackgroundColor(activity.getResources().getColor(R.drawable.color_home_result_title));
        workoutItem.addView(horizontalDivider);

        // itemList.size() is read before the add below, so the first row gets 0, the second 1, and
        // so on, matching its position in all three lists.
        setupItemClickEvent(workoutItem, itemList.size());

        itemList.add(workoutItem);
        itemWorkoutNameList.add(name);
        itemWorkoutIDList.add(ID);


    }

    private void setCancelButtonClickEvent() {

        RelativeLayout cancelWorkoutSelection = (RelativeLayout) pageView.findViewById(R.id.workoutlogginglist_cancel);
        // findViewById on a view whose own ID matches returns that view, so the listener ends up
        // on the cancel layout itself.
        View cancelWorkoutSelectionSelection = cancelWorkoutSelection.findViewById(R.id.workoutlogginglist_cancel);

        cancelWorkoutSelectionSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageController.setCurrentItem(previousPageIndex, false);
            }
        });
    }
    private void setupItemClickEvent(RelativeLayout workoutItem, int index) {
        workoutItem.setTag(Integer.valueOf(index));
        workoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from the tag set above, and it picks the name from
                // itemWorkoutNameList at the same position.
                int itemIndex = (Integer) v.getTag();
                // The pager switches back without animation before the chosen name is written into
                // the caller's input field.
                pageController.setCurrentItem(previousPageIndex, false);
                workoutInput.setText(itemWorkoutNameList.get(itemIndex));
            }
        });
        
    }

    private void setupSearchInputEvent() {
        EditText searchInput = (EditText) pageView.findViewById(R.id.workoutlogginglist_input);
        // The watcher from an earlier Init is kept in the tag and removed here, so repeated Init
        // calls do not stack watchers that filter stale rows.
        if (searchInput.getTag() instanceof TextWatcher) searchInput.removeTextChangedListener((TextWatcher) searchInput.getTag());
        TextWatcher searchTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Matching is a case-insensitive substring search: typing "run" keeps a row named
                // "Treadmill Run", and an empty field shows every row.
                String targetString = s.toString().toLowerCase();
                Log.i("targetString", targetString);

                for (int i=0; i<itemWorkoutNameList.size(); i++){
                    RelativeLayout  relativeLayout = itemList.get(i);
                    LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams)relativeLayout.getLayoutParams();
                    String currentWorkoutName = itemWorkoutNameList.get(i).toLowerCase();

                    Log.i("targetString.matches()", String.valueOf(targetString.matches("")));
                    Log.i("currentWorkoutName.contains(targetString)", String.valueOf(currentWorkoutName.contains(targetString)));

                    if(targetString.matches("") || currentWorkoutName.contains(targetString)) {
                        relativeLayout.setVisibility(View.VISIBLE);
                    }else{
                        // GONE, unlike INVISIBLE, frees the row's space, so the visible rows close
                        // up in the LinearLayout.
                        relativeLayout.setVisibility(View.GONE);
                    }

                }
            }
        };
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setTag(searchTextWatcher);
    }
}
