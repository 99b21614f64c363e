/*
 * Lists evaluations from a JSONArray, one row per entry showing portrait, nickname, star score,
 * text and a relative time. Relative times are measured from lastUpdate, which is reset whenever
 * data is set or appended, so all rows share one reference moment. setData replaces the array
 * outright, while appendEvaluations adds only entries older than the current last one.
 */
package com.renmevio.haidai.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.renmevio.haidai.R;
import com.renmevio.haidai.data.TimeFormatUtils;
import com.renmevio.haidai.data.ImageLoaderHelper;
import com.renmevio.haidai.log.ErrorLogger;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationAdapter extends BaseAdapter {
    private JSONArray data;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Epoch milliseconds that every row's relative time is measured from. It changes only at
     * construction, in setData and in appendEvaluations, not on each bind, so a row's text stays
     * stable while scrolling.
     */
    private long lastUpdate = 0;

    public EvaluationAdapter(Context context, JSONArray data) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.lastUpdate = System.currentTimeMillis();
    }

    /**
     * Returns null, without logging, for an out-of-range position or an entry that is not an
     * object; data must be non-null.
     */
    public JSONObject getEvaluation(int position) {
        if (position >= 0 && position < data.length()) {
            try {
                return data.getJSONObject(position);
            } catch (JSONException e) {
            }
        }

        return null;
    }

    public void setData(JSONArray data) {
        this.data = null;
        this.lastUpdate = System.currentTimeMillis();
        this.data = data;
        notifyDataSetChanged();
    }

    // appends only entries older than the current last one, or all of them to an empty list
    public void appendEvaluations(JSONArray data) {
        // lastUpdate moves even when nothing is appended, so rows already shown are measured from
        // the new moment at their next bind.
        lastUpdate = System.currentTimeMillis();
        // Nothing is appended while no list is set, so setData or the constructor must supply one
        // first.
        if (this.data != null && data != null && data.length() >= 1) {
            try {
                // time is the createTime of the current last row, and an empty list uses
                // Long.MAX_VALUE so every entry passes. With a last row at 5000, incoming 6000,
                // 4000 and 3000 append 4000 then 3000; each is checked only against 5000, not
                // against the others.
                long time = this.data.length() < 1 ? Long.MAX_VALUE
                        : this.data.getJSONObject(this.data.length() - 1).getLong("createTime");

                for (int i = 0; i < data.length(); ++i) {
                    // An entry without a readable createTime throws and ends the loop; earlier
                    // matches stay appended, and notifyDataSetChanged is not reached.
                    if (data.getJSONObject(i).getLong("createTime") < time) {
                        this.data.put(data.getJSONObject(i));
                    }
                }

                notifyDataSetChanged();
            } catch (JSONException e) {
                ErrorLogger.error(this, null, e);
            }
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length();
    }

    @Override
    public Object getItem(int position) {
        return getEvaluation(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EvaluationHolder holder;

        if (convertView == null) {
            holder = new EvaluationHolder();

            convertView = inflater.inflate(R.layout.item_buyer_evaluation, parent, false);

            holder.headerView = (CircleImageView) convertView.findViewById(R.id.imageView_header);
            holder.titleView = (TextView) convertView.findViewById(R.id.textView_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.textView_content);
            holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
            holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar_evaluate);

            convertView.setTag(holder);
        } else {
            holder = (EvaluationHolder) convertView.getTag();
        }

        JSONObject evaluation = getEvaluation(position);

        String uri = null;

        try {
            if (!evaluation.isNull("portrait")) {
                uri = evaluation.getString("portrait");
            }

            // falls back to the default portrait drawable
            uri = TextUtils.isEmpty(uri) ? "drawable://2130837714" : uri;

            ImageLoaderHelper.getImageLoader(context).displayImage(uri, holder.headerView);
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }

        try {
            if (!evaluation.isNull("nickname")) {
                holder.titleView.setText(evaluation.getString("nickname"));
            } else {
                holder.titleView.setText(null);
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }

        // Defaults to one star when no score is given or it is not a number.
        float score = 1;

        // getString accepts a score given as text or as a number, and parseFloat then reads it, so
        // "4.5" and 4.5 both give 4.5 stars.
        if (!evaluation.isNull("score")) {
            try {
                score = Float.parseFloat(evaluation.getString("score"));
            } catch (JSONException | NumberFormatException e) {
                ErrorLogger.error(this, null, e);
            }
        }

        holder.ratingBar.setRating(score);

        try {
            if (!evaluation.isNull("content")) {
                holder.contentView.setText(evaluation.getString("content"));
            } else {
                holder.contentView.setText(null);
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }

        try {
            // Without a createTime, the label keeps whatever the recycled row showed.
            if (!evaluation.isNull("createTime")) {
                holder.timeView.setText(TimeFormatUtils.formatRelativeTime(context,
                        evaluation.getLong("createTime"), lastUpdate));
            }
        } catch (JSONException e) {
            ErrorLogger.error(this, null, e);
        }

        return convertView;
    }
}
