/*
 * A single test: after topic 0's articles load, a search with no match shows the no-results text
 * and hides both lists.
 */
package com.dortador.dortador2go.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.dortador.dortador2go.AppTestCase;
import com.dortador.dortador2go.R;
import com.dortador.dortador2go.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;

/** The rule help's search rests on: a search that matches nothing says so in place of a list. */
public class HelpRulesTest extends AppTestCase {

	@Before
	public void framesOnTime() {
		drawFramesOnTime();
	}

	@Test
	public void aSearchWithNoMatchShowsTheNoResultsText() {
		MainActivity main = launchToHome();
		ListView articles = openHelp(main, 0);
		waitFor(() -> !rows(articles).isEmpty());
		// Looked up before searching so that the wait below can watch it.
		View noResults = main.findViewById(R.id.error_text);
		ListView found = searchHelp(main, "satellite dish");
		waitFor(() -> noResults.getVisibility() == View.VISIBLE);

		assertEquals(main.getString(R.string.help_no_results), text(noResults));
		assertEquals(View.GONE, found.getVisibility());
		assertEquals(View.GONE, articles.getVisibility());
	}
}
