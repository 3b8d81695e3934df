/*
 * Receives Google Cloud Messaging callbacks for the app. Registration and unregistration each send
 * the registration id to a server endpoint as a query parameter over HTTP GET. An incoming message
 * becomes a status-bar notification that opens NotificationClass with the message fields, and the
 * screen is woken for five seconds. The base class calls these methods with the Context, and no
 * state is shared between them.
 */
package com.bratelor.schools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GCMIntentService extends GCMBaseIntentService {
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
 
    /**
     * The Tag used for the Logger.  
     */
    private static final String TAG = "GCM Tutorial::Service";
 
    /**
     * The sender id given to the base class decides which sender's messages this service registers
     * for.
     */
    public GCMIntentService() {
     super(SENDER_ID);
    }
 
    @Override
    protected void onRegistered(Context context, String registrationId) {
        // unconditionally handle registration
        Log.i(TAG, "onRegistered: registrationId=" + registrationId);
        HttpClient mClient=new DefaultHttpClient();
        
        HttpGet ge=new HttpGet("http://results.example/register.php?id="+registrationId);
        try
        {
         mClient.execute(ge);
         mClient.execute(ge);
        }
        catch (Exception ex) 
        {
        }
    }
 
    @Override
    protected void onUnregistered(Context context, String registrationId) {
        Log.i(TAG, "onUnregistered: registrationId=" + registrationId);
        
        
        HttpClient mClient=new DefaultHttpClient();
        
        HttpGet ge=new HttpGet("http://results.example/unregister.php?id="+registrationId);
        try
        {
         mClient.execute(ge);
         mClient.execute(ge);
        }
        catch (Exception ex) 
        {
        }
    }
 
    @Override
    protected void onMessage(Context context, Intent intent) {
        
        // The three extras are mapped by position: "message" is the sender name, "message1" the
        // body and "message2" the link. The link is also the ticker and the notification's visible
        // text.
        String name=intent.getStringExtra("message");
        String message = intent.getStringExtra("message1");
        String link = intent.getStringExtra("message2");
        
        int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();

        Notification notification = new Notification(icon, link, when);

        CharSequence contentTitle = context.getString(R.string.app_name);
        Intent notificationIntent = new Intent(context, NotificationClass.class);
		notificationIntent.putExtra("name", name);
		notificationIntent.putExtra("text", message);
		notificationIntent.putExtra("link", link);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so it always carries the latest message's fields.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.setLatestEventInfo(context, contentTitle, link, contentIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        
        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 	
        // Using the fixed id R.string.app_name means each new message replaces the previous
        // notification rather than adding another.
        notificationManager.notify(R.string.app_name, notification);
        
        PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		// A full wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when the message
		// arrives.
		final PowerManager.WakeLock mWakelock =pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "GCM_PUSH");
		mWakelock.acquire(); 	
		
		 final Timer t = new Timer(); 
    	// Releases the lock after 5 * 1000 = 5000 ms, then cancels the timer so its background
    	// thread ends.
    	TimerTask tt = new TimerTask() {
    		@Override
    		public void run() {
    			mWakelock.release();
    			t.cancel();
    		}
    	};
		t.schedule(tt, 5*1000);
    }
 
    @Override
    protected void onError(Context context, String errorId) {
        Log.e(TAG, "onError: errorId=" + errorId);
    }
}
