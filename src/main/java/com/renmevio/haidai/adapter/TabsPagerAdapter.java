package com.renmevio.haidai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renmevio.haidai.fragment.LoadingBaseFragment;

import java.util.ArrayList;

/**
 * Pager adapter that builds one fragment per tab from its class and arguments. The tabs and args
 * lists are matched by index.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {
    private final ArrayList tabs = new ArrayList();
    private final Context context;
    private ArrayList args = new ArrayList();

    public TabsPagerAdapter(FragmentManager manager, Context context) {
        super(manager);
        this.context = context;
    }

    public void addTab(Class clazz, Bundle args, String title) {
        final TabInfo tab = new TabInfo(clazz, title);
        tabs.add(tab);
        // A Bundle is always added so that args stays the same length as tabs.
        if (args != null) {
            this.args.add(args);
        } else {
            this.args.add(new Bundle());
        }
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    private Fragment createFragment(int position) {
        TabInfo tab = (TabInfo) tabs.get(position);
        // Each call creates a new fragment instance from the class name and that tab's stored
        // arguments.
        return Fragment.instantiate(context, tab.clazz.getName(), (Bundle) args.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((TabInfo) tabs.get(position)).title;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Every page object must be a LoadingBaseFragment, and onPrepare receives the tab's
        // arguments before the base call runs; a page whose tab was cleared since gets none.
        LoadingBaseFragment fragment = (LoadingBaseFragment) object;
        fragment.onPrepare(position < args.size() ? (Bundle) args.get(position) : null);
        super.destroyItem(container, position, object);
    }

    // POSITION_NONE marks every page as changed so that pages are recreated
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Both lists are cleared, so tabs added later are matched with their own arguments by index.
     */
    public void clearTabs() {
        tabs.clear();
        args.clear();
    }
}
