/*
 * Stand-in for android-pdfview (not served by any registry): a plain view that draws nothing. It
 * keeps the file and page it is given, with getters to read them back, and reports the page to
 * the listener when a file is loaded. The file is not read, so the page count is reported as 0.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.joanzapata.pdfview.listener.OnPageChangeListener;

import java.io.File;

public class PDFView extends View {

	private File file;
	private int currentPage;

	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	/** Forgets the loaded file and page. */
	public void recycle() {
		file = null;
		currentPage = 0;
	}

	public File getFile() {
		return file;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** What to load: set up with defaultPage and onPageChange, then load(). Pages count from 1. */
	public class Configurator {

		private final File file;
		private int defaultPage = 1;
		private OnPageChangeListener onPageChangeListener;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator defaultPage(int page) {
			this.defaultPage = page;
			return this;
		}

		public Configurator onPageChange(OnPageChangeListener listener) {
			this.onPageChangeListener = listener;
			return this;
		}

		public void load() {
			PDFView.this.file = file;
			currentPage = defaultPage;
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageChanged(currentPage, 0);
			}
		}
	}
}
