/*
 * Keeps a horizontal tab row in step with a ViewPager. setViewPager registers this view as a page
 * listener and builds one tab per adapter page. Tapping a tab moves the pager, and onPageSelected
 * moves the highlight. An outside listener set through setOnPageChangeListener is passed every
 * pager event. setViewPager has to run before notifyDataSetChanged or setCurrentItem, since both
 * read the pager.
 */
package com.dortador.dortador2go.custom.tabbar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dortador.dortador2go.R;
import com.dortador.dortador2go.custom.DortadorTextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle (a title may
 * hold a line break). Tapping a tab shows its page, and the highlight follows the pager.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// addOnPageChangeListener adds rather than replaces, so calling setViewPager twice with
		// the same pager registers this view twice.
		viewPager.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager viewPager, int initialPosition) {
		setViewPager(viewPager);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// All tabs are rebuilt after removeAllViews, so the tab count matches the adapter's page
		// count again after the pages change.
		removeAllViews();
		for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
			final int position = i;
			DortadorTextView tab = new DortadorTextView(getContext());
			tab.setText(viewPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// The padding is 8 dp in pixels; for example, 24 px at density 3.
			int padding = (int) (8 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, padding, padding, padding);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					setCurrentItem(position);
				}
			});
			// A width of 0 with weight 1 gives every tab the same width.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		highlight(viewPager.getCurrentItem());
	}

	@Override
	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		// The highlight is applied at once here; the pager's onPageSelected, which it sends only
		// when the page actually changes, then applies the same highlight again.
		highlight(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	private void highlight(int item) {
		for (int i = 0; i < getChildCount(); i++) {
			DortadorTextView tab = (DortadorTextView) getChildAt(i);
			// The chosen tab is blue with white text and the others are white with black text. A
			// position outside the tab range highlights none.
			tab.setSelected(i == item);
			tab.setBackgroundColor(getResources().getColor(i == item ? R.color.dortador_blue : R.color.dortador_white));
			tab.setTextColor(getResources().getColor(i == item ? R.color.dortador_white : R.color.dortador_black));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		highlight(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
