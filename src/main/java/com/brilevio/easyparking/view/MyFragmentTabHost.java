package com.brilevio.easyparking.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;

/**
 * A TabHost whose tabs are fragments, shown in the container given to setup. A fragment is made
 * the first time its tab is selected, under the tab's tag (or taken over where the FragmentManager
 * restored one under that tag), and is then hidden and shown again, so it keeps its state while
 * another tab is up.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo currentTab;

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        setOnTabChangedListener(this);
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
        tabSpec.setContent(new EmptyContentFactory());
        TabInfo tab = new TabInfo(tabSpec.getTag(), fragmentClass, args);
        // A fragment that the FragmentManager restored under the tag is taken over, hidden until
        // its tab is selected.
        tab.fragment = fragmentManager.findFragmentByTag(tab.tag);
        if (tab.fragment != null) {
            fragmentManager.beginTransaction().hide(tab.fragment).commit();
        }
        tabs.add(tab);
        addTab(tabSpec);
    }

    @Override
    public void onTabChanged(String tag) {
        TabInfo newTab = null;
        for (TabInfo tab : tabs) {
            if (tab.tag.equals(tag)) {
                newTab = tab;
            }
        }
        if (newTab == null || newTab == currentTab) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (currentTab != null && currentTab.fragment != null) {
            transaction.hide(currentTab.fragment);
        }
        if (newTab.fragment == null) {
            newTab.fragment = Fragment.instantiate(context, newTab.fragmentClass.getName(), newTab.args);
            transaction.add(containerId, newTab.fragment, newTab.tag);
        } else {
            transaction.show(newTab.fragment);
        }
        currentTab = newTab;
        transaction.commit();
    }

    private static class TabInfo {
        private final String tag;
        private final Class<?> fragmentClass;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> fragmentClass, Bundle args) {
            this.tag = tag;
            this.fragmentClass = fragmentClass;
            this.args = args;
        }
    }

    /**
     * The tabs' own content area stays empty: the fragments go to the container.
     */
    private class EmptyContentFactory implements TabHost.TabContentFactory {
        @Override
        public View createTabContent(String tag) {
            return new View(context);
        }
    }
}
