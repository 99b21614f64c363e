/*
 * Builds the label/value rows of the order detail list from a list of StringPair entries. Each row
 * is a 35dp-tall horizontal LinearLayout with the key on the left and the value on the right. The
 * row at position 3 is treated as an amount and redrawn as styled text with a currency unit. Ids
 * are simply positions, and getItem returns the StringPair itself.
 */
package com.bramelio.plugin.ui.adapter.list;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.cache.StringPair;
import com.bramelio.plugin.ui.adapter.provider.ListSource;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;
import java.util.Locale;

public final class OrderListSource implements ListSource {
    /**
     * Holds the pair of the row built most recently; each getView call replaces it.
     */
    private StringPair  currentLabelValuePair = null;
    private ArrayList   details               = null;
    
    public OrderListSource(ArrayList details) {
        this.details = details;
    }
    
    @Override
    public final int getCount() {
        return details.size();
    }
    
    @Override
    public final Object getItem(int position) {
        return details.get(position);
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    /**
     * OrderPage 列表详情页 item
     */
    @Override
    public final ViewGroup getView(int position, Context context) {
        currentLabelValuePair = (StringPair) details.get(position); // 标签名 对应值
        
        LinearLayout itemContainer  = new LinearLayout(context);
        itemContainer.setBackgroundColor(Colors.lightBgColor);
        itemContainer.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, 
                PluginTools.dpToPx(35.0F)));    // 项目高度
        
        TextView itemLabel         = new TextView(context);
        itemLabel.setText(currentLabelValuePair.getKey());
        itemLabel.setTextColor(Colors.darkSlateColor);
        itemLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemLabel.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        // Width 0 with weights 1 and 2 splits the row's width after margins roughly one third to
        // the label and two thirds to the value; both fill the row height and sit on its bottom
        // edge.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
                0,
                LayoutParams.FILL_PARENT,
                1.0f);
        labelParams.rightMargin = PluginTools.dpToPx(15.0F);
        
        TextView itemValue         = new TextView(context);
        itemValue.setText(currentLabelValuePair.getValue());
        itemValue.setTextColor(Colors.darkSlateColor);
        itemValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        itemValue.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(
                0,  
                LayoutParams.FILL_PARENT,
                2f);
        valueParams.rightMargin = PluginTools.dpToPx(15.0F);
        
        itemContainer.addView(itemLabel, labelParams);
        itemContainer.addView(itemValue, valueParams);
        
        // 第 4 项显示金额
        if (position == 3) {
            // 设置金额String =========================
            String valueStr = String.format(Locale.ENGLISH, "%.2f", Float.valueOf(currentLabelValuePair.getValue()));
            // The value was just parsed with Float.valueOf, which throws NumberFormatException for
            // non-numeric text. It was formatted with Locale.ENGLISH to two decimals so a '.'
            // separator is used on any device locale; for example "12.5" becomes "12.50".
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            SpannableString  styledAmount = new SpannableString(valueStr);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Colors.blueColor);
            styledAmount.setSpan(foregroundColorSpan, 0, styledAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // Size 25 with dip set to true is in density-independent pixels; this size and the
            // blue colour both span the whole amount string.
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(25, true);
            styledAmount.setSpan(absoluteSizeSpan, 0, styledAmount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(styledAmount);
            
            // 设置货币单位String =========================
            SpannableString  styledUnit = new SpannableString("元");
            foregroundColorSpan = new ForegroundColorSpan(Colors.darkSlateColor);
            styledUnit.setSpan(foregroundColorSpan, 0, styledUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            
            // The unit gets a smaller 18dip size and the label colour, so the number stands out
            // next to it.
            absoluteSizeSpan    = new AbsoluteSizeSpan(18, true);
            styledUnit.setSpan(absoluteSizeSpan, 0, styledUnit.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(styledUnit);
            
            // This replaces the plain value text set earlier, so the 4th row shows e.g. "12.50元"
            // instead of the raw value.
            itemValue.setText(ssb);
        }
        
        return itemContainer;
    }
}
