/*
 * ActivityGroup that runs child activities in tabs of a TabHost found as R.id.tabhost, using its
 * LocalActivityManager. A customContent flag turns all tab handling off: setContentView(View)
 * clears it, setCustomContentView sets it, and getTabHost throws while it is set. Otherwise the
 * host is set up on every content change and a first tab is chosen after creation. The current
 * tab's tag is also saved and restored with the instance state.
 */
package com.lormezo.phone.android.growing.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.lormezo.phone.android.growing.R;

public class MyTabActivity extends ActivityGroup {
    private String defaultTabTag = null;
    private int defaultTabIndex = -1;
    private boolean customContent;
    private TabHost tabHost;

    private void ensureContentView()
    {
        // Inflates main_tab only while no host has been found, so a layout that is already set is
        // kept.
        if(!customContent && tabHost == null) {
            setContentView(R.layout.main_tab);
        }
    }

    public final void setCustomContent(boolean flag)
    {
        customContent = flag;
    }

    public final TabHost getTabHost()
    {
        if(customContent)
            throw new RuntimeException("Your content is initWindow ,could not call getTabHost");
        ensureContentView();
        return tabHost;
    }

    @Override
    protected void onChildTitleChanged(Activity activity, CharSequence charsequence)
    {
        // Copies only the current child's title, and only when its tab indicator is a TextView.
        if(!customContent && getLocalActivityManager().getCurrentActivity() == activity)
        {
            View view1 = this.tabHost.getCurrentTabView();
            if(view1 != null && (view1 instanceof TextView))
                ((TextView)view1).setText(charsequence);
        }
    }

    @Override
    public void onContentChanged()
    {
        super.onContentChanged();
        if(!customContent)
        {
            tabHost = (TabHost)findViewById(R.id.tabhost);
            // setup with the LocalActivityManager has to run before any tab with intent content is
            // added.
            if(tabHost != null)
                tabHost.setup(getLocalActivityManager());
        }
    }

    @Override
    protected void onPostCreate(Bundle bundle)
    {
        super.onPostCreate(bundle);
        if(!customContent)
        {
            ensureContentView();
            if(tabHost.getCurrentTab() == -1)
                tabHost.setCurrentTab(0);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle)
    {
        super.onRestoreInstanceState(bundle);
        if(!customContent)
        {
            ensureContentView();
            // Reads the tag that onSaveInstanceState stored under "currentTab".
            String s1 = bundle.getString("currentTab");
            if(s1 != null)
                tabHost.setCurrentTabByTag(s1);
            // Falls back only when no tab is selected, trying defaultTabTag first and then
            // defaultTabIndex if it is 0 or more.
            if(tabHost.getCurrentTab() < 0)
                if(defaultTabTag != null)
                    tabHost.setCurrentTabByTag(defaultTabTag);
                else
                if(defaultTabIndex >= 0)
                    tabHost.setCurrentTab(defaultTabIndex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        if(!customContent)
        {
            String s = tabHost.getCurrentTabTag();
            if(s != null)
                bundle.putString("currentTab", s);
        }
    }

    @Override
    public void setContentView(View view)
    {
        customContent = false;
        super.setContentView(view);
    }

    public final void setCustomContentView(View view)
    {
        customContent = true;
        super.setContentView(view);
    }
}
