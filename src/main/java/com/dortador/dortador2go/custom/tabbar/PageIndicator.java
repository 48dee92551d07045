/*
 * Contract for a view that tracks a ViewPager: it binds to a pager, optionally at a start page,
 * and passes page-change events on to a listener.
 */
package com.dortador.dortador2go.custom.tabbar;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener
{
    public void setViewPager(ViewPager viewPager);
    
    public void setViewPager(ViewPager viewPager, int initialPosition);
    
    public void notifyDataSetChanged();
    
    public void setCurrentItem(int item);
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
