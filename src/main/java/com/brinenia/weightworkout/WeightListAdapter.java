/*
 * Shows one row per workout round, reading the round number, count, weight and duration at the
 * same position from four parallel lists. getView inflates the row layout only when no recycled
 * row is given, caches its five text views in a ViewTag stored as the row's tag, and refills them
 * on every call. setWeightUnit chooses which unit label every row shows.
 */
package com.brinenia.weightworkout;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinenia.sawellplus.R;

import java.util.List;

public class WeightListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row count comes from this list alone, so the other three lists must be at least as long or
     * getView fails on their get calls.
     */
    private List<Integer> round;
    private List<Integer> count;
    private List<Double> weight;
    private List<String> duration;
    private LayoutInflater inflater;
    private Resources resource;
    /**
     * Stays 0 until setWeightUnit is called; getView only checks for 0 versus any other value.
     */
    private int unitweight;

    public WeightListAdapter(Context ctx, List<Integer> _round, List<Integer> _count, List<Double> _weight, List<String> _duration)
    {
        context = ctx;
        round = _round;
        count = _count;
        weight = _weight;
        duration = _duration;
        inflater = LayoutInflater.from(ctx);
        resource =ctx.getResources();
    }

    @Override
    public int getCount() {
        return round.size();
    }

    @Override
    public Object getItem(int argInt) {
        return round.get(argInt);
    }

    @Override
    public long getItemId(int argInt) {
        return argInt;
    }

    /**
     * Rows already on screen keep their old label until getView binds them again.
     */
    public void setWeightUnit(int unit) {
        unitweight = unit;
    }

    @Override
    public View getView(int argInt, View convertView, ViewGroup parent) {
        ViewTag viewTag;
        // A recycled row already carries its ViewTag, so findViewById runs only for newly inflated
        // rows.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.strength_itemlayout, null);
            viewTag = new ViewTag();
            viewTag.txtRound = (TextView)convertView.findViewById(R.id.txtRound);
            viewTag.txtCount = (TextView)convertView.findViewById(R.id.txtCount);
            viewTag.txtWeight = (TextView)convertView.findViewById(R.id.txtWeight);
            viewTag.txtDuration = (TextView)convertView.findViewById(R.id.txtDuration);
            viewTag.txtUnitWeight = (TextView)convertView.findViewById(R.id.txtUnitWeight);
            convertView.setTag(viewTag);
        }
        else {
            viewTag = (ViewTag)convertView.getTag();
        }
        // Appends the round number after the localized title, so round 3 shows as the title, a
        // space, then 3.
        String strTmpRound = String.format(resource.getString(R.string.resultpage_title_round)+" %d", round.get(argInt));
        viewTag.txtRound.setText(strTmpRound);
        viewTag.txtCount.setText(""+String.valueOf(count.get(argInt)));
        // One decimal place, so 12.34 shows as 12.3 and 40 as 40.0.
        viewTag.txtWeight.setText(String.format("%.1f", weight.get(argInt)));
        viewTag.txtDuration.setText(duration.get(argInt));

        // 0 selects the metric weight unit label
        if (unitweight == 0) {
            viewTag.txtUnitWeight.setText(R.string.resultpage_unit_weight);
        }
        else {
            viewTag.txtUnitWeight.setText(R.string.resultpage_unit_english_weight);
        }
        return convertView;
    }

    public class ViewTag {
        public TextView txtRound;
        public TextView txtCount;
        public TextView txtWeight;
        public TextView txtDuration;
        public TextView txtUnitWeight;
    }
}
