/*
 * Shows a pushed message opened from a notification. The "name" extra is rendered as HTML with
 * tappable links. The "text" extra decides whether the results button appears, and the button
 * opens Home and closes this screen. A banner ad is requested, and its view is made visible once
 * an ad loads.
 */
package com.bratelor.schools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NotificationClass extends  Activity {
	TextView message;
	Button go2result;
	String messageText,ecode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification);
		final AdView adView = (AdView)this.findViewById(R.id.ad);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
       
        
		AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
		message=(TextView)findViewById(R.id.messageNotifation);
		go2result=(Button)findViewById(R.id.go2results);
		messageText=this.getIntent().getExtras().getString("name");
		ecode=this.getIntent().getExtras().getString("text");
		// An empty "text" hides the button but keeps its space in the layout, since INVISIBLE is
		// used rather than GONE.
		if(ecode.length()==0)
		{
			go2result.setVisibility(View.INVISIBLE);
		}
        // LinkMovementMethod makes the anchors produced by Html.fromHtml respond to taps.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setText(Html.fromHtml(messageText));
        go2result.setOnClickListener(new View.OnClickListener() {

			

			@Override
			public void onClick(View v) {
		   Intent intent=new Intent();
		   intent.setClass(getApplicationContext(), Home.class);
		   startActivity(intent);
		   finish();
			}
			});
	}

}
