/*
 * Opens help topics from launch and checks their article lists, an article's page, and search with
 * its cancel. Article rows load asynchronously, so each test waits for the list before reading it.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.HelpWebViewActvity;
import com.dortador.dortador2go.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The help jobs, from the app's start: a topic's top articles, and searching them. */
public class HelpJobsTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	@Test
	public void aTopicsTopArticlesOpenOnTheirPages() throws Exception {
		MainActivity main = launchToHome();
		// openHelp's index picks the topic; index 3 is titled Internet.
		ListView articles = openHelp(main, 3);
		assertEquals("Internet", title(main));
		assertEquals(Arrays.asList("How do I restart my modem?", "How do I change my WiFi password?", "My internet is slow"),
				waitFor(() -> rows(articles).isEmpty() ? null : rows(articles)));

		// Clicking the second article starts the article activity, which follow picks up.
		articles.performItemClick(articles.getAdapter().getView(1, null, articles), 1, 0);
		HelpWebViewActvity page = follow(HelpWebViewActvity.class);
		// The WebView's last loaded URL tells which page was opened.
		String url = shadowOf((WebView) page.findViewById(R.id.sdk_webview)).getLastLoadedUrl();
		assertEquals(server.origin() + "/mobile/help/article-402", url);
		// fetch pulls the same page from the server to check its heading.
		assertTrue(fetch(url).contains("<h1>How do I change my WiFi password?</h1>"));
	}

	@Test
	public void searchingShowsTheMatchingArticlesAndCancelBringsBackTheTopics() {
		MainActivity main = launchToHome();
		ListView articles = openHelp(main, 0);
		waitFor(() -> !rows(articles).isEmpty());
		ListView found = searchHelp(main, "Modem");
		waitFor(() -> found.getVisibility() == View.VISIBLE);

		// "Modem" matches the lowercase "modem" in a title, so matching ignores case.
		assertEquals(Arrays.asList("There is no dial tone", "How do I restart my modem?", "My internet is slow"), rows(found));
		// The search results take the topic list's place.
		assertEquals(View.GONE, articles.getVisibility());
		main.findViewById(R.id.button_cancel).performClick();
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(View.VISIBLE, articles.getVisibility());
		// Cancel restores topic 0's own articles.
		assertEquals(Arrays.asList("How do I read my bill?", "How do I sign up for EZPay?", "Why did my bill change?"), rows(articles));
	}
}
