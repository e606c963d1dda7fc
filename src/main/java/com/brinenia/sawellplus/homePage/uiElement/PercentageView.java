/*
 * Shows a percentage as a ring: a colored ring image masked down to an arc whose sweep matches the
 * percent, a second ring image of the same size stacked over it, and the number, a percent sign
 * and an edit label centered on top. The constructor sets both stored percents to the starting
 * value, builds the views, and initUI ends by drawing the first arc. updatePercentage replaces the
 * number and redraws the arc by calling cropPercentage again, which builds a new bitmap on every
 * call.
 */
package com.brinenia.sawellplus.homePage.uiElement;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinenia.sawellplus.GlobalVariable;
import com.brinenia.sawellplus.R;
import com.brinenia.sawellplus.Utilities;

public class PercentageView {
    public Activity activity;
    public GlobalVariable globalVariable;

    private int previousPercent;
    private int currentPercent;
    private String inputPercentString;

    private RelativeLayout mainView;

    private RelativeLayout percentageButton;
    private TextView percentageText;

    private ImageView precentageImage; // making arc shape

    public PercentageView(Activity inputActivity,
                          GlobalVariable inputGlobalVariable,
                          int inputPercentValue) {
        activity = inputActivity;
        globalVariable = inputGlobalVariable;
        inputPercentString = String.valueOf(inputPercentValue);  // put value here
        currentPercent = inputPercentValue;
        previousPercent = inputPercentValue;
        initUI();
    }

    private void initUI() {
        // main view
        mainView = new RelativeLayout(activity);
        mainView.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams mainViewParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        mainView.setLayoutParams(mainViewParam);

        // precentage image view
        precentageImage = new ImageView(activity);
        precentageImage.setId(globalVariable.generateViewID());

        int real_width = (int)activity.getResources().getDimension(R.dimen.home_goal_ring_width);
        // Width and height come from the same dimension, so the arc image is square; greenFrame
        // below uses the same size and rules, so the two overlap exactly.
        int real_height = (int)activity.getResources().getDimension(R.dimen.home_goal_ring_width);

        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(real_width, real_height);
        imageParam.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        precentageImage.setScaleType(ImageView.ScaleType.FIT_XY);
        precentageImage.setLayoutParams(imageParam);
        precentageImage.setAdjustViewBounds(true);
        mainView.addView(precentageImage);

        // add green image
        ImageView greenFrame = new ImageView(activity);

        greenFrame.setId(globalVariable.generateViewID());
        greenFrame.setBackgroundResource(R.drawable.home_weekly_goal);

        int a_width = (int) activity.getResources().getDimension(R.dimen.home_goal_ring_width);
        int a_height = (int)activity.getResources().getDimension(R.dimen.home_goal_ring_width);
        RelativeLayout.LayoutParams imageRE = new RelativeLayout.LayoutParams(
                a_width, a_height);

        imageRE.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        greenFrame.setScaleType(ImageView.ScaleType.FIT_XY);
        greenFrame.setLayoutParams(imageRE);
        greenFrame.setAdjustViewBounds(true);
        // Children draw in the order they are added, so the masked arc is at the bottom, the
        // home_weekly_goal image sits over it, and the text group added last is on top.
        mainView.addView(greenFrame);

        // button:

        percentageButton = new RelativeLayout(activity);
        percentageButton.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT puts the text group in the middle of mainView, which wraps the ring
        // images, so the number appears in the ring's center.
        btnParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        percentageButton.setLayoutParams(btnParams);

        percentageText = new TextView(activity);
        percentageText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        percentageText.setLayoutParams(textViewParams);
        percentageText.setText(inputPercentString); // update value here.
        // The number uses 90 percent of the text_home_goal_value dimension; the percent sign below
        // uses 75 percent of its own dimension.
        percentageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                (float)(activity.getResources().getDimension(R.dimen.text_home_goal_value)*0.90));
        percentageText.setTextColor(activity.getResources().getColor(R.drawable.color_home_goal_value));
        percentageButton.addView(percentageText);

        // percentage: %
        TextView unitText = new TextView(activity);
        unitText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams unitParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        unitParams.addRule(RelativeLayout.RIGHT_OF, percentageText.getId());
        // The percent sign sits right of the number with their bottoms aligned.
        unitParams.addRule(RelativeLayout.ALIGN_BOTTOM, percentageText.getId());
        unitText.setLayoutParams(unitParams);
        unitText.setText((String) activity.getResources().getText(R.string.homepage_weekly_goal_percnetage_unit));
        unitText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                (float)(activity.getResources().getDimension(R.dimen.text_home_goal_percentage) * 0.75));
        unitText.setTextColor(activity.getResources().getColor(R.drawable.color_home_goal_percentage));
        percentageButton.addView(unitText);

        // EDIT
        TextView EditText = new TextView(activity);
        EditText.setId(globalVariable.generateViewID());
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        editParams.addRule(RelativeLayout.BELOW, percentageText.getId());
        editParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
        EditText.setGravity(Gravity.CENTER);
        EditText.setLayoutParams(editParams);
        EditText.setText((String) activity.getResources().getText(R.string.homepage_weekly_goal_edit));
        EditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                activity.getResources().getDimension(R.dimen.text_home_goal_edit));
        EditText.setTextColor(activity.getResources().getColor(R.drawable.color_home_goal_edit));
        percentageButton.addView(EditText);
        mainView.addView(percentageButton);

        // update percentage and value to view
        cropPercentage();
    }

    public void updatePercentage(int input) {
        // Keeps the old value in previousPercent before overwriting currentPercent, then refreshes
        // the number text and redraws the arc from the new value.
        previousPercent = currentPercent;
        currentPercent = input;
        inputPercentString = String.valueOf(input);
        percentageText.setText(inputPercentString);
        cropPercentage();
    }

    private void cropPercentage() {
        // The colored ring is decoded again on every call; its width and height set the size of
        // the mask and of the final bitmap.
        Bitmap src = BitmapFactory.decodeResource(activity.getResources(),R.drawable.home_weekly_goal_color);//這邊放來源圖
        // ArcShape measures degrees clockwise from 3 o'clock, so a start of -90 begins the arc at
        // 12 o'clock. The sweep is computed in int before the float cast: 37 percent gives 37 *
        // 360 = 13320, / 100 = 133 degrees; 100 gives a full 360 and 0 gives an empty arc.
        ShapeDrawable shape = new ShapeDrawable(new ArcShape(-90, (float)(currentPercent * 360 / 100)));//這邊是設定 ArcShape,請自行看 API
        shape.setIntrinsicHeight(src.getHeight());
        shape.setIntrinsicWidth(src.getWidth());
        shape.getPaint().setColor(Color.RED);
        // The shape becomes a bitmap so it can be drawn onto a Canvas as a mask; its red color
        // only supplies opaque pixels, and the hue itself never shows.
        Bitmap bitmapshape = Utilities.drawableToBitmap(shape);//因為我們要把這個shape 變成底片

        Bitmap final_result = Bitmap.createBitmap(bitmapshape.getWidth(), bitmapshape.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(final_result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_IN keeps the pixels already on the canvas only where the bitmap drawn next is
        // opaque, so drawing the ring first and the arc second leaves just the part of the ring
        // under the arc and makes the rest transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));//SRC_OUT反過來
        canvas.drawBitmap(src, 0f, 0f, null);
        canvas.drawBitmap(bitmapshape, 0f, 0f, paint);
        paint.setXfermode(null);

        precentageImage.setImageBitmap(final_result);

        // src and bitmapshape are recycled only after both have been drawn into final_result,
        // which the ImageView keeps.
        src.recycle();
        bitmapshape.recycle();
    }

    // get main view
    public RelativeLayout getView() {
        return mainView;
    }

    // the percentage button
    public RelativeLayout getPercentageButton() {
        return percentageButton;
    }
}
