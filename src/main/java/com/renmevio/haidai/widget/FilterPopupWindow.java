/*
 * Shows a focusable popup that lists the country filters from the application config. It is 45% of
 * the screen width and as tall as its content. A tap on a row closes the popup, then reports the
 * row position and the adapter's item id to the listener set through setListener.
 */
package com.renmevio.haidai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.renmevio.haidai.HdApplication;
import com.renmevio.haidai.R;
import com.renmevio.haidai.adapter.CountryFilterAdapter;

public class FilterPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private OnFilterSelectedListener listener = null;
    private ListView listView;
    private CountryFilterAdapter adapter;

    public FilterPopupWindow(Context context) {
        this(context, null);
    }

    public FilterPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // e.g. a 1080-pixel-wide screen gives a 486-pixel popup; the cast drops any fraction.
        setWidth((int) (dm.widthPixels * 0.45f));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体的动画效果
        setAnimationStyle(R.style.CountryFilterMenuAnimation);
        // Focusable, so the list inside the popup can take key and touch focus.
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.country_filter_menu_bg));
        View root = LayoutInflater.from(context).inflate(R.layout.layout_country_filter, null, false);
        setContentView(root);

        // 得到popupWindow里面的listView
        listView = (ListView) root.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // The adapter is filled once, at construction, from the country list in the application
        // config.
        adapter = new CountryFilterAdapter(context, HdApplication.getInstance().getAppConfig().getCountry());
        listView.setAdapter(adapter);

    }

    /**
     * Pass null to stop notifications; onItemClick checks for null before calling.
     */
    public void setListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // 菜单响应事件
        dismiss();
        // The popup is dismissed first, so the listener runs after it closes. The item id is
        // narrowed from long to int.
        if (listener != null)
            listener.onSelected(position, (int)adapter.getItemId(position));
    }

}
