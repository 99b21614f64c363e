/*
 * Template for full-screen plugin pages. The constructor prepares two header variants.
 * createLayout assembles a root RelativeLayout with a 56dp header on top and a scrolling content
 * area below, then hands the content RelativeLayout to the subclass through fillContent. Header
 * variants are kept as LayoutSlot entries, and createLayout always installs the first, the one
 * with a back button. The back button's listener reads the public activity field to set the result
 * and finish.
 */
package com.bramelio.plugin.ui.page;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bramelio.plugin.resources.Colors;
import com.bramelio.plugin.resources.ScreenMetrics;
import com.bramelio.plugin.utils.ActivityHelper;
import com.bramelio.plugin.utils.PluginTools;

import java.util.ArrayList;

public abstract class BasePage {
    /**
     * Public because BackClickListener uses it to set the result and finish.
     */
    public Activity activity  = null;
    public int      screenWidth  = 0;  // 屏幕宽
    public int      screenHeight = 0;  // 屏幕高
    
    protected RelativeLayout rootLayout    = null;  // 根布局
    /** 页眉 logo */
    protected LinearLayout   headerLayout  = null;
    
    /** 主体版面 */
    protected RelativeLayout contentLayout = null;
    
    /** 页尾 */
    protected LinearLayout      footerLayout = null;
    
    /** 底部栏 */
    protected RelativeLayout    bottomBar    = null;
    
    /** 保存不同的 页眉 Layout 集合 (LayoutSlot: RelativeLayout + LinearLayout.LayoutParams) */
    private ArrayList   headerSections = null;
    
    /**
     * Runs before createLayout, so both header variants and the back button listener exist before
     * any page is laid out; the bitmaps are loaded here for each page instance.
     */
    public BasePage(Activity atv) {
        activity     = atv;
        
        // 屏幕的宽高 Array {width, height}
        int[] sizeArr = PluginTools.getScreenSize(activity);
        screenWidth   = sizeArr[0];
        screenHeight  = sizeArr[1];
        headerSections = new ArrayList();
        
        // 第一套页眉: 返回键 + logo
        RelativeLayout backHeader = new RelativeLayout(activity);
        backHeader.setBackgroundColor(Colors.blueColor);    // info bar 的背景色
        // FILL_PARENT height lets this header take the full 56dp height of the headerLayout it is
        // placed in.
        LinearLayout.LayoutParams backHeaderParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                LayoutParams.FILL_PARENT);
        
        // 返回键 Button
        ImageView backBtn = new ImageView(activity);
        backBtn.setBackgroundColor(Colors.blueColor);
        Bitmap backBmp = PluginTools.loadBitmap(activity, "back.png", 30, 20);
        backBtn.setImageBitmap(backBmp);
        backBtn.setPadding(0, 0, PluginTools.dpToPx(10.0F), 0);
        backBtn.setScaleType(ScaleType.CENTER);
        
        RelativeLayout.LayoutParams backBtnParams = new RelativeLayout.LayoutParams(
                PluginTools.dpToPx(60.0F),        // 最小点击热区域
                LayoutParams.FILL_PARENT);
        backBtnParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backBtnParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        // logo view
        ImageView logoView = new ImageView(activity);
        Bitmap logoBmp = PluginTools.loadBitmap(activity, "logo.png", 150, 20);
        logoView.setImageBitmap(logoBmp);
        logoView.setScaleType(ScaleType.CENTER);
        RelativeLayout.LayoutParams logoViewParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        
        backHeader.addView(backBtn, backBtnParams);
        backHeader.addView(logoView, logoViewParams);
        // The listener keeps a reference to this page to reach its activity on click.
        backBtn.setOnClickListener(new BackClickListener(this));
        headerSections.add(new LayoutSlot(backHeader, backHeaderParams));
        
        // 第二套页眉: 只有 logo
        RelativeLayout logoHeader = new RelativeLayout(activity);
        logoHeader.setBackgroundColor(Colors.blueColor);    // info bar 的背景色
        // Unlike the first variant, this one has an explicit 56dp height, matching headerLayout.
        LinearLayout.LayoutParams logoHeaderParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                PluginTools.dpToPx(56.0F));
        ImageView logoViewAlt = new ImageView(activity);
        Bitmap logoBmpAlt = PluginTools.loadBitmap(activity, "logo.png", 150, 20);
        logoViewAlt.setImageBitmap(logoBmpAlt);
        logoViewAlt.setScaleType(ScaleType.CENTER);
        RelativeLayout.LayoutParams logoViewAltParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        logoViewAltParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoViewAltParams.addRule(RelativeLayout.CENTER_VERTICAL);
        logoHeader.addView(logoViewAlt, logoViewAltParams);
        headerSections.add(new LayoutSlot(logoHeader, logoHeaderParams));
    }
    
    /** 
     * 主要程序 模板
     */
    public final RelativeLayout createLayout() {
        // requestWindowFeature must run before the activity sets its content view, so createLayout
        // has to be called before setContentView; Android throws otherwise.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);  //去掉标题
        
        rootLayout = new RelativeLayout(activity);
        rootLayout.setLayoutParams(
                new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        
        // 0. headerLayout
        headerLayout      = new LinearLayout(activity);
        // The id lets the scroll area below refer to the header with RelativeLayout.BELOW; a view
        // without an id can't be the target of that rule.
        headerLayout.setId(53);    // android:id="@xxx"
        final int headerHeight = PluginTools.dpToPx(56.0F);
        /** 头部 */
        RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT,
                headerHeight
                );
        
        // 1. contentLayout
        ScrollView scrollContentLayout = new ScrollView(activity);
        scrollContentLayout.setId(55);
        scrollContentLayout.setBackgroundColor(Colors.lightBgColor);
        scrollContentLayout.setFillViewport(true);               // 设置ScrollView中的View扩充到至少和ScrollView高度一样
        scrollContentLayout.setVerticalScrollBarEnabled(false);  // 是否显示ScrollView中的滚动条
        
        // 高度 = 屏幕可用高度 - 页眉高度
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                ScreenMetrics.usableScreenHeight - PluginTools.dpToPx(56.0F)
                );
        // Placing the scroll area below the header and giving it the usable height minus the same
        // 56dp keeps header and content within the usable screen height; e.g. 1200px usable at
        // density 2 leaves 1200 - 112 = 1088px.
        contentParams.addRule(RelativeLayout.BELOW, headerLayout.getId());
        scrollContentLayout.setLayoutParams(contentParams);
        
        contentLayout = new RelativeLayout(activity);
        FrameLayout.LayoutParams contentRlLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                LayoutParams.FILL_PARENT
                );
        // contentLayout is the ScrollView's single child. With fillViewport it is stretched to at
        // least the scroll area's height, so views aligned to its bottom sit at the bottom of the
        // visible area when content is short.
        scrollContentLayout.addView(contentLayout, contentRlLayoutParams); // ScrollView contentLayout
        
        // 2. 底部栏
        bottomBar                   = new RelativeLayout(activity);
        bottomBar.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bottomBar.setBackgroundColor(Colors.lightBgColor);
        bottomBar.setFocusable(false);
        RelativeLayout.LayoutParams bottomBarParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, 
                PluginTools.dpToPx(30.0F));
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(bottomBarParams);
        
        // 3. rootLayout
        rootLayout.addView(headerLayout, headerLayoutParams);
        // scrollContentLayout already carries its own params, so it is added without a second
        // params argument.
        rootLayout.addView(scrollContentLayout);
        ActivityHelper helper = ActivityHelper.getInstance(activity);
        helper.attach(activity);
        
        // Index 0 is the back-button header added first in the constructor.
        LayoutSlot slot = (LayoutSlot) headerSections.get(0); // 默认 加载第一个
        headerLayout.addView(slot.layout, slot.params);
        // fillContent runs last, after contentLayout is inside the ScrollView and the header is in
        // place, so the subclass adds into an attached hierarchy.
        fillContent(contentLayout);
        
        return rootLayout;
    }
    
    /**
     * Called once per createLayout with contentLayout; subclasses add their views to it.
     */
    protected abstract void fillContent(RelativeLayout parent);
}
