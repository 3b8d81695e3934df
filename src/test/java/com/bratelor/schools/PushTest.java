/*
 * Drives push handling end to end. Each intent goes through GCMBroadcastReceiver into
 * GCMIntentService, and a local HTTP server, started before and stopped after every test, records
 * the register and unregister calls. Registration must report the new id, and unregistration must
 * reuse the stored one, while an error sends nothing. A message must post an auto-cancelling
 * notification whose content intent opens NotificationClass with the message parts as extras. That
 * screen is checked for its text, its go2results button and when it hides that button.
 */
package com.bratelor.schools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gcm.GCMBroadcastReceiver;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	Application app = RuntimeEnvironment.getApplication();
	/** The results server, on this machine: results.example resolves here (src/test/resources/hosts). */
	HttpServer server;
	/**
	 * Request paths with query, in arrival order; only the server's handler adds to it.
	 */
	List<String> requests = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		// Loopback port 80, so addresses for the results host without a port land here; backlog 0
		// takes the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			// Length -1 sends a 200 with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** Hands the push service's intent to the manifest's receiver, then runs the service it starts. */
	void push(Intent intent) {
		// The receiver only retargets the intent to the package's GCMIntentService and starts it.
		// Robolectric records that start instead of running it, so the service is built and
		// handleIntent runs here on the test thread.
		new GCMBroadcastReceiver().onReceive(app, intent);
		Intent started = shadowOf(app).getNextStartedService();
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();
	}

	static Intent registration(String extra, String value) {
		// The extra that is set picks the callback, checked in this order: error, then
		// unregistered, then registration_id.
		return new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra(extra, value);
	}

	@Test
	public void registrationAndUnregistrationAreReportedToTheServer() {
		push(registration("registration_id", "abc"));
		assertEquals(List.of("/register.php?id=abc"), requests);
		// This intent carries no id, so the unregister call uses the one stored in preferences by
		// the first push.
		push(registration("unregistered", "com.bratelor.schools"));
		assertEquals(List.of("/register.php?id=abc", "/unregister.php?id=abc"), requests);
	}

	@Test
	public void registrationErrorSendsNothing() {
		push(registration("error", "SERVICE_NOT_AVAILABLE"));
		// The error extra is checked first, so onError runs and no request is made.
		assertEquals(List.of(), requests);
	}

	@Test
	public void messagePostsANotificationThatOpensTheNotificationScreen() {
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "<b>New results</b>")
				.putExtra("message1", "btech4").putExtra("message2", "B.Tech results are out"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under the id R.string.app_name.
		Notification notification = shadowOf(manager).getNotification(R.string.app_name);
		assertEquals("B.Tech results are out", notification.tickerText);
		// Masks out other flags; only FLAG_AUTO_CANCEL must be set.
		assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(NotificationClass.class.getName(), opens.getComponent().getClassName());
		// message goes to name with its markup intact, message1 to text and message2 to link.
		assertEquals("<b>New results</b>", opens.getStringExtra("name"));
		assertEquals("btech4", opens.getStringExtra("text"));
		assertEquals("B.Tech results are out", opens.getStringExtra("link"));
	}

	@Test
	public void notificationScreenShowsTheMessageAndGoesToResults() {
		NotificationClass screen = show("btech4");
		// The screen shows the name extra with its markup rendered away, leaving only the words.
		assertEquals("New results", ((TextView) screen.findViewById(R.id.messageNotifation)).getText().toString());
		screen.findViewById(R.id.go2results).performClick();
		assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Going to results also finishes the notification screen.
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void notificationWithoutResultsHidesGo2results() {
		// An empty text extra leaves go2results invisible rather than gone.
		assertEquals(View.INVISIBLE, show("").findViewById(R.id.go2results).getVisibility());
	}

	NotificationClass show(String text) {
		Intent intent = new Intent(app, NotificationClass.class).putExtra("name", "<b>New results</b>")
				.putExtra("text", text).putExtra("link", "B.Tech results are out");
		return Robolectric.buildActivity(NotificationClass.class, intent).setup().get();
	}
}
