/*
 * Tests Result's form: it is opened from Home's list or from an archive pick in Search, given a
 * roll number, and button1 is pressed. Each test then checks the URL webView1 loads. AsyncTasks go
 * to a paused executor, so search runs the getresult task by hand and checks that its background
 * part leaves the page alone before the main looper delivers the load. Other cases cover spinner
 * and dob visibility, the toasts for a blank roll number or an unchosen year, data without a dob,
 * and the offline page after a load error.
 */
package com.bratelor.schools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {
	/**
	 * Holds AsyncTask work until runAll, so each test decides when background code runs.
	 */
	PausedExecutorService tasks = new PausedExecutorService();

	@Before
	public void runTasksHere() {
		// Runs before any Result is built, so every task it starts lands in this executor.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** Opens the result form of Home's item at this position, as tapping it does. */
	static Result open(int position) {
		ListView list = (ListView) HomeTest.launch().findViewById(R.id.list);
		// position doubles as the id; Home's listener only reads position.
		list.performItemClick(null, position, position);
		return started(list, Result.class);
	}

	static <T extends Activity> T started(View from, Class<T> type) {
		// The start is taken from the activity that owns the view, and a fresh activity is built
		// from it, since Robolectric records starts rather than launching them.
		Intent intent = shadowOf((Activity) from.getContext()).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Types the roll number, presses button1 and runs the getresult task; returns what webView1 loaded. */
	String search(Result result, String roll) {
		((EditText) result.findViewById(R.id.edit1)).setText(roll);
		WebView page = (WebView) result.findViewById(R.id.webView1);
		// Taken before the click so the check below can tell whether the background run loaded
		// anything.
		String before = shadowOf(page).getLastLoadedUrl();
		result.findViewById(R.id.button1).performClick();
		// Runs the task's background work only; its main-thread part waits in the looper until it
		// is idled.
		tasks.runAll();
		assertEquals("getresult's background thread touches no view", before, shadowOf(page).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(page).getLastLoadedUrl();
	}

	@SuppressWarnings("unchecked")
	static void select(Result result, int spinner, String item) {
		Spinner s = (Spinner) result.findViewById(spinner);
		// The item is found by its label in the spinner's ArrayAdapter, so the text must match an
		// entry exactly.
		s.setSelection(((ArrayAdapter<String>) s.getAdapter()).getPosition(item));
	}

	@Test
	public void resultWithYearAndCourseLoadsItsUrlAndShowsThePage() {
		Result result = open(1);
		assertEquals(View.VISIBLE, result.findViewById(R.id.years).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.dob).getVisibility());
		select(result, R.id.years, "I Year");
		select(result, R.id.course, "Pharm D");
		// I Year and Pharm D give year=1 and course=pd; the repeated search must load the same
		// URL, so nothing from the first run carries over.
		assertEquals("http://results.example/results?url=bpharm&year=1&course=pd&htno=1234", search(result, "1234"));
		assertEquals("http://results.example/results?url=bpharm&year=1&course=pd&htno=1234", search(result, "1234"));

		WebView page = (WebView) result.findViewById(R.id.webView1);
		// A finished load swaps the placeholder textView2 for the page.
		shadowOf(page).getWebViewClient().onPageFinished(page, "");
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.INVISIBLE, result.findViewById(R.id.textView2).getVisibility());
	}

	@Test
	public void archiveExamPickedInSearchLoadsItsArchiveUrl() {
		View archive = HomeTest.launch().findViewById(R.id.archive);
		archive.performClick();
		Search search = started(archive, Search.class);
		AutoCompleteTextView exams = (AutoCompleteTextView) search.findViewById(R.id.edit1);
		exams.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// Search's listener puts the picked exam's ecode in path and results_archive in url, so
		// the load goes to the archive page.
		exams.setListSelection(((ArrayAdapter<String>) exams.getAdapter()).getPosition("MBA I Semester Regular Examinations January 2013"));
		shadowOf(Looper.getMainLooper()).idle();
		// performCompletion fires the item click for the selected row, as tapping it would.
		exams.performCompletion();
		Result result = started(exams, Result.class);
		assertEquals("http://results.example/results_archive?url=3011&htno=77", search(result, "77"));
	}

	@Test
	public void blankRollNumberOrMissingYearLoadsNothing() {
		Result result = open(0);
		// A roll number of only spaces counts as blank: nothing loads and a toast asks again.
		assertNull(search(result, "  "));
		assertEquals("Please enter valid roll number", ShadowToast.getTextOfLatestToast());

		result = open(1);
		// "Year.." is the prompt entry, so the year counts as unchosen and no URL is built.
		select(result, R.id.years, "Year..");
		select(result, R.id.course, "Pharmacy");
		assertNull(search(result, "1234"));
		assertEquals("Please check your Entry", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dataWithoutDobOpensTheFormWithoutTheDateField() {
		// Launching Home first sets UpdateItem.url, which the loaded address starts with.
		HomeTest.launch();
		// No dob, year or course keys: the form hides dob and the URL carries only url and htno.
		Intent intent = new Intent().putExtra("data", "{\"name\":\"BBA Results\",\"path\":\"bba\",\"url\":\"results\"}");
		Result result = Robolectric.buildActivity(Result.class, intent).setup().get();
		assertEquals(View.GONE, result.findViewById(R.id.dob).getVisibility());
		assertEquals("http://results.example/results?url=bba&htno=9", search(result, "9"));
	}

	@Test
	public void pageThatFailsToLoadShowsTheOfflinePage() throws Exception {
		Result result = open(2);
		((EditText) result.findViewById(R.id.dob)).setText("01-01-1990");
		// A typed dob goes between url and htno.
		assertEquals("http://results.example/results?url=mba&dob=01-01-1990&htno=5", search(result, "5"));
		WebView page = (WebView) result.findViewById(R.id.webView1);
		// A load error replaces the page with the bundled index.html.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", "");
		assertEquals("file:///android_asset/index.html", shadowOf(page).getLastLoadedUrl());
		// Opening the asset fails the test if index.html is not packaged.
		result.getAssets().open("index.html").close();
	}
}
