/*
 * Lets the user pick an archived exam by name and opens Result for it. The banner becomes visible
 * once its ad reports loaded, while the interstitial shows itself when loaded and is only loaded
 * on Back. Exam names come from mytable in the jntu database, are sorted, and are offered as
 * suggestions from the first typed character. Picking one looks up its ecode in mytable1 and
 * passes name, ecode and a JSON data string to Result, with url set to results_archive.
 */
package com.bratelor.schools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class Search extends Activity {
	private InterstitialAd interstitial = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		final AdView adView = (AdView)this.findViewById(R.id.ad);
        
        // The banner keeps the visibility the layout gives it until onAdLoaded makes it visible.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

			
        });
        
		interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
        // The interstitial shows as soon as it loads; its loadAd call is in onBackPressed.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

                interstitial.show();
                super.onAdLoaded();
            }
           

        });
		AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        
       //code for auto complete
		AutoCompleteTextView tv = (AutoCompleteTextView) findViewById(R.id.edit1);

		// Same database name as Home.createArchive, which must have run first for mytable to
		// exist.
		SQLiteDatabase db=this.openOrCreateDatabase("jntu", MODE_PRIVATE, null);
		
		ArrayList<String> recordList=new ArrayList<String>();
		String selectQuery="SELECT exam FROM mytable";
		Cursor cursor=db.rawQuery(selectQuery, null);
	if (cursor != null) {
		// moveToFirst is false on an empty table, leaving recordList empty.
		if (cursor.moveToFirst()) { 
			do {
				recordList.add(cursor.getString(0));
			}while (cursor.moveToNext());
		}
		cursor.close();
	}
		db.close();
		// Natural String order, so names starting with uppercase letters sort before lowercase
		// ones.
		Collections.sort(recordList);
		LimitArrayAdapter<String> dataAdapter=new LimitArrayAdapter<String>(getApplicationContext(), R.layout.list,recordList);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// Suggestions appear after one typed character.
				tv.setThreshold(1);
				tv.setAdapter(dataAdapter);
				
				tv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// The picked text is the exam name, the key into mytable1.
						String selectedValue = adapter.getItemAtPosition(position).toString();
						String ecode=null,selectQuery="SELECT ecode FROM mytable1 where exam=?";
						SQLiteDatabase db=openOrCreateDatabase("jntu", MODE_PRIVATE, null);
						Cursor cursor=db.rawQuery(selectQuery, new String[] { selectedValue });
						if (cursor != null) {
							// With several rows for one name the last ecode is kept; with none,
							// ecode stays null.
							if (cursor.moveToFirst()) { 
								do {
									ecode=cursor.getString(0);
								}while (cursor.moveToNext());
							}
							cursor.close();
						}
						db.close();
						Intent intent=new Intent();
						intent.setClass(getApplicationContext(), Result.class);
						intent.putExtra("text", ecode);
						intent.putExtra("link", "results_archive");
						intent.putExtra("name", selectedValue);
						// Written by hand with the name, url and path keys of the data extra Home
						// sends, with the ecode going in path; quote escapes both values so the
						// text stays valid JSON.
						intent.putExtra("data", "{\"name\":" + JSONObject.quote(selectedValue) + ",\"url\":\"results_archive\",\"path\":" + JSONObject.quote(ecode) + ",\"dob\":\"0\",\"year\":[],\"course\":[]}");
						startActivity(intent);
					}
				});
	}
	
	/**
	 * Reports at most LIMIT items, so the dropdown lists no more than 100 entries even when more
	 * names match the typed text.
	 */
	public class LimitArrayAdapter<T> extends ArrayAdapter<T>{
		final int LIMIT=100;

		public LimitArrayAdapter(Context context, int textViewResourceId,
				List<T> objects) {
			super(context, textViewResourceId, objects);
		}
		
		@Override
		public int getCount() {
			return Math.min(LIMIT, super.getCount());
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// finish() only schedules the close, so the interstitial load below still runs and its
		// listener shows the ad once it reports loaded.
		finish();
		AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
		interstitial.loadAd(adRequest);
		
		super.onBackPressed();
		
	}
}
