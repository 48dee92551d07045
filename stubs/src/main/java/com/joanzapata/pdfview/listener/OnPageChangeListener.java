/*
 * Stand-in for android-pdfview (not served by any registry): told the page shown and the page
 * count.
 */
package com.joanzapata.pdfview.listener;

public interface OnPageChangeListener {
	void onPageChanged(int page, int pageCount);
}
