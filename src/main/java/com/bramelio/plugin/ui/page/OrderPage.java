/*
 * Order result page. Inside BasePage's scrolling content it stacks a details block, a 4dp divider
 * and a filler block; the details block holds a titled list of label/value rows. A slogan bar is
 * pinned to the bottom of the content area. Block heights are fractions of availableHeight, the
 * screen's usable height minus the header. The spacer and bottom bar are exposed through getters
 * once fillContent has run; before that they are null.
 */
package com.bramelio.plugin.ui.page;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.ScreenMetrics;
import com.bramelio.plugin.ui.adapter.SourceAdapter;
import com.bramelio.plugin.ui.adapter.list.OrderListSource;
import com.bramelio.plugin.utils.PluginTools;
import com.bramelio.plugin.view.TintedImageView;
import com.bramelio.plugin.view.TitleBar;

import java.util.ArrayList;

public final class OrderPage extends BasePage {
    /**
     * Handed unchanged to OrderListSource, which casts each entry to StringPair and formats index
     * 3 as the amount.
     */
    private ArrayList items         = null;
    private LinearLayout mainColumn = null;
    private LinearLayout detailSection = null;  // 详情区域
    private LinearLayout spacer = null;   // 占位view
    private LinearLayout middleSection = null;
    private LinearLayout brandBar      = null;
    private int availableHeight        = 0;
    
    /**
     * Heights are computed here, but views are only built when createLayout calls fillContent.
     */
    public OrderPage(final Activity activity, ArrayList items) {
        super(activity);
        this.items = items;
        // 减去页眉
        // Same formula as the ScrollView height in BasePage. The section heights below are
        // fractions of it.
        availableHeight    = ScreenMetrics.usableScreenHeight - PluginTools.dpToPx(56.0F);
    }
    
    @Override
    protected final void fillContent(RelativeLayout parent) {
        mainColumn = new LinearLayout(activity);
        mainColumn.setId(57);
        mainColumn.setOrientation(LinearLayout.VERTICAL);
        mainColumn.setBackgroundColor(Colors.lightBgColor);
        RelativeLayout.LayoutParams mainColumnParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                LayoutParams.WRAP_CONTENT);
        mainColumnParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        
        // 0. 详情
        detailSection = new LinearLayout(activity);
        detailSection.setBackgroundColor(Colors.lightBgColor);
        
        detailSection.setOrientation(LinearLayout.VERTICAL);
        // 40% of availableHeight; e.g. 1000px gives 400px for the title bar and list.
        LinearLayout.LayoutParams detailsParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                (int) (availableHeight * 0.40));
        TitleBar detailTitleBar = new TitleBar(activity, "订单详情");
        LinearLayout.LayoutParams detailTitleBarParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        // 8dp gap above the title bar separates it from the header.
        detailTitleBarParams.topMargin = PluginTools.dpToPx(8.0F);
        
        ListView orderDetailList = new ListView(activity);
        orderDetailList.setDivider(null);
        
        OrderListSource orderListSource = new OrderListSource(items);
        SourceAdapter   orderAdapter    = new SourceAdapter(orderListSource, activity);
        orderDetailList.setAdapter(orderAdapter);
        // Four rows of 35dp match the fixed row height in OrderListSource, so exactly four rows
        // fit in the list's height.
        LinearLayout.LayoutParams orderDetailListParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                PluginTools.dpToPx(35.0F) * 4   // 4 个 items 的高度
                );
        orderDetailListParams.leftMargin  = PluginTools.dpToPx(24.0F);
        orderDetailListParams.rightMargin = PluginTools.dpToPx(24.0F);
        orderDetailListParams.topMargin   = PluginTools.dpToPx(5.0F);
        orderDetailListParams.bottomMargin= PluginTools.dpToPx(20.0F);
        
        detailSection.addView(detailTitleBar, detailTitleBarParams);
        detailSection.addView(orderDetailList, orderDetailListParams);
        
        // 分割间隔区域
        TintedImageView hr  = new TintedImageView(activity);
        // Divider height of 4dp, sitting between the details and spacer blocks.
        final int hrHeight  = PluginTools.dpToPx(4.0F);
        LinearLayout.LayoutParams hrParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, hrHeight);
        
        // 占位区块
        spacer = new LinearLayout(activity);
        spacer.setBackgroundColor(Colors.lightBgColor);
        spacer.setOrientation(LinearLayout.VERTICAL);
        // Takes the remaining 60% less 30dp; with 1000px at density 2 that is 600 - 60 = 540px.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                ((int) (availableHeight * 0.6)) - PluginTools.dpToPx(30.0F));
        
        // The order of addView calls sets the vertical order: details, divider, then spacer.
        mainColumn.addView(detailSection, detailsParams);
        mainColumn.addView(hr, hrParams);        // 分割
        mainColumn.addView(spacer, spacerParams);
        
        // 底部标识
        LinearLayout brandLayout = new LinearLayout(activity);
        brandLayout.setOrientation(LinearLayout.HORIZONTAL);
        brandLayout.setBackgroundColor(Colors.lightBgColor);
        // Bottom gravity keeps the slogan text at the lower edge of the bar.
        brandLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 文字的颜色
        TextView brandText = new TextView(activity);
        brandText.setText("勇敢 · 简单 · 温暖");
        brandText.setTextColor(Colors.darkSlateColor);
        brandText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        brandText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams brandTextParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        brandLayout.addView(brandText, brandTextParams);
        
        brandBar                   = brandLayout;
        // 底部标识
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                LayoutParams.WRAP_CONTENT);
        // Aligned to the bottom of contentLayout, which fillViewport stretches to the scroll
        // area's height. It is drawn over mainColumn where the two overlap, since it is added
        // after it.
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        parent.addView(mainColumn, mainColumnParams);
        parent.addView(brandBar, bottomBarParams);
    }
    
    /**
     * Returns null until fillContent has run.
     */
    public final LinearLayout getSpacer() {
        return spacer;
    }
    
    /**
     * Same view as the bottom bar added to parent; null until fillContent has run.
     */
    public final LinearLayout getBrandBar() {
        return brandBar;
    }
}
