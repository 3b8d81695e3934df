/*
 * Robolectric tests that start Home from the package's launch intent. They check the list built
 * from results.json, the server setting taken from the string resource, and the filter box.
 * Filtering runs off the main thread, so filterTo keeps idling the main looper until the count
 * changes or about two seconds pass.
 */
package com.bratelor.schools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/** Starts Home the way Android's launcher does, from the app's launch intent. */
	static Home launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bratelor.schools");
		// setup() drives create, start and resume, so onCreate has filled the list by the time
		// get() returns.
		return Robolectric.buildActivity(Home.class, launcher).setup().get();
	}

	@Test
	public void launcherStartsHomeWithTheResultsAndTheServerSetting() {
		ListView list = (ListView) launch().findViewById(R.id.list);
		// Three entries in results.json order, since names keeps file order.
		assertEquals(3, list.getCount());
		assertEquals("B.Tech IV Year Regular Results", list.getItemAtPosition(0));
		assertEquals("B.Pharm Supplementary Results", list.getItemAtPosition(1));
		assertEquals("MBA Results", list.getItemAtPosition(2));
		assertEquals("http://results.example/", UpdateItem.url);
	}

	@Test
	public void typingNarrowsTheListAndDeletingWidensItAgain() throws InterruptedException {
		Home home = launch();
		ListView list = (ListView) home.findViewById(R.id.list);
		EditText filter = (EditText) home.findViewById(R.id.filter);
		// Matching is by prefix and ignores case: "b.t" keeps only the B.Tech entry, while "B"
		// keeps B.Tech and B.Pharm but not MBA.
		assertEquals(1, filterTo(filter, list, "b.t"));
		assertEquals("B.Tech IV Year Regular Results", list.getItemAtPosition(0));
		assertEquals(2, filterTo(filter, list, "B"));
		// An empty filter restores all three.
		assertEquals(3, filterTo(filter, list, ""));
	}

	/** Types the text and waits for the adapter's filter, which runs on a thread of its own. */
	static int filterTo(EditText filter, ListView list, String text) throws InterruptedException {
		int before = list.getCount();
		filter.setText(text);
		// Up to 200 rounds of 10 ms. The loop stops as soon as the count differs from before, so
		// text that leaves the count unchanged returns only after the full wait.
		for (int i = 0; i < 200 && list.getCount() == before; i++) {
			Thread.sleep(10);
			// Filter results are published through the main looper, which Robolectric only runs
			// when idled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getCount();
	}
}
