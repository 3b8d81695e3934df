/*
 * Lets the user look up a result by roll number and shows the answer page in a WebView. The "data"
 * extra is a JSON object giving the page title, the request path pieces, a date-of-birth flag and
 * optional year and course choices. These fill spinners that appear only when real choices exist.
 * On tap, checkDataValid builds finalUrl from UpdateItem.url and the selections, and getresult
 * loads it with the roll number appended. Once the page finishes, an interstitial is requested,
 * and it shows itself as soon as it loads.
 */
package com.bratelor.schools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Result extends Activity {

	Spinner year, course;
	EditText dob;
	int c = 0;
	HashMap<String, String> yearHash;
	HashMap<String, String> courseHash;
	/**
	 * dobFlag stays "0" when the JSON has no "dob" field or fails to parse earlier, which keeps
	 * the date field hidden and unchecked.
	 */
	String dobFlag = "0",url;
	String finalUrl, path;
	private InterstitialAd interstitial = null;

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		TextView tv = (TextView) findViewById(R.id.textView1);
		final EditText et = (EditText) findViewById(R.id.edit1);
		final WebView wv = (WebView) findViewById(R.id.webView1);
		year = (Spinner) findViewById(R.id.years);
		course = (Spinner) findViewById(R.id.course);
		dob = (EditText) findViewById(R.id.dob);

		yearHash = new HashMap<String, String>();
		courseHash = new HashMap<String, String>();
		Button b = (Button) findViewById(R.id.button1);
		String data = this.getIntent().getExtras().getString("data");
		
		try {
			JSONObject json = new JSONObject(data);
			path = json.getString("path");
			url = json.getString("url");
			dobFlag = json.getString("dob");
			tv.setText(json.getString("name"));
			yearHash = jarrayToHash(json.getJSONArray("year"), "Year..");
			courseHash = jarrayToHash(json.getJSONArray("course"), "Course..");
		} catch (JSONException e) {
		}

		// jarrayToHash adds a placeholder entry first, so a size above 1 means the server sent at
		// least one real choice.
		if (yearHash.size() > 1) {
			year.setVisibility(View.VISIBLE);
		}
		if (courseHash.size() > 1) {
			course.setVisibility(View.VISIBLE);
		}
		if (Integer.parseInt(dobFlag) == 1) {
			dob.setVisibility(View.VISIBLE);
		}

		// Spinner entries are the map keys in HashMap iteration order, so the placeholder is not
		// guaranteed to come first; the course list is also reversed.
		List<String> hashKey = getHashKey(yearHash);
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, hashKey);

		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		year.setAdapter(yearAdapter);

		List<String> courseList = getHashKey(courseHash);
		Collections.reverse(courseList);
		ArrayAdapter<String> courseAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, courseList);

		courseAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		course.setAdapter(courseAdapter);
		tv.setSelected(true);
		final AdView adView = (AdView) this.findViewById(R.id.ad);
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
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitial.show();
				super.onAdLoaded();
			}

		});
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkDataValid()) {
					// Whitespace is stripped before the length check, so a roll number of only
					// spaces is rejected.
					if (et.getText().toString().replaceAll("\\s+", "").length() != 0) {
						wv.setVisibility(View.INVISIBLE);
						new getresult().execute();

					} else {
						Toast.makeText(getApplication(),
								"Please enter valid roll number",
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(getApplication(), "Please check your Entry",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * Turns an array of {"kee": ..., "value": ...} objects into a label-to-code map, starting with
	 * the placeholder label mapped to "0". Entries missing either field are skipped, and a
	 * repeated label keeps the later value.
	 */
	public HashMap<String, String> jarrayToHash(JSONArray jsonArray, String type) {
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(type, "0");
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				result.put(jsonArray.getJSONObject(i).getString("kee"),
						jsonArray.getJSONObject(i).getString("value"));
			} catch (JSONException e) {
			}
		}
		return result;
	}

	/**
	 * Collects the map's values in its iteration order, the counterpart of getHashKey.
	 */
	public List<String> getHashValue(HashMap<String, String> hm) {
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, String> entry : hm.entrySet()) {
			result.add(entry.getValue());
		}
		return result;
	}

	public List<String> getHashKey(HashMap<String, String> hm) {
		List<String> result = new ArrayList<String>();
		for (Map.Entry<String, String> entry : hm.entrySet()) {
			result.add(entry.getKey());
		}
		return result;
	}

	/**
	 * Returns false if a shown spinner still has its placeholder or a required date is empty, but
	 * still leaves finalUrl built from the parts read so far. Example: base "B", url "r.php", path
	 * "p", year label "2014" mapped to "14", no course and dob "01-01-2000" give
	 * "Br.php?url=p&year=14&dob=01-01-2000".
	 */
	public boolean checkDataValid() {
		boolean result = true;
		finalUrl = (UpdateItem.url + url + "?url=" + path);
		String selYear, selCou;
		if (yearHash.size() > 1) {
			selYear = year.getSelectedItem().toString();
			if (!selYear.equals("Year..")){
				finalUrl = finalUrl + "&year=" + yearHash.get(selYear);
			}else {
				result = false;
			}
		}
		if (courseHash.size() > 1) {
			selCou = course.getSelectedItem().toString();
			if (!selCou.equals("Course..")){
				finalUrl = finalUrl + "&course=" + courseHash.get(selCou);
			}else {
				result = false;
			}
		}
		if (Integer.parseInt(dobFlag) == 1) {
			if (dob.getText().length() > 0){
				finalUrl = finalUrl + "&dob=" + dob.getText();
			}else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * The background step does nothing. All the work happens on the UI thread in onPostExecute,
	 * with the progress dialog covering the page load.
	 */
	public class getresult extends AsyncTask<Void, Void, Void> {
		ProgressDialog pd;
		TextView tv1;
		public getresult() {
			tv1 = (TextView) findViewById(R.id.textView2);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.pd = ProgressDialog.show(Result.this, "Please Wait",
					"Fetching result..");
		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@SuppressLint("JavascriptInterface")
		@Override
		protected void onPostExecute(Void v) {
			
			final EditText et = (EditText) findViewById(R.id.edit1);
			String r = et.getText().toString();
			
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
			final WebView wv = (WebView) findViewById(R.id.webView1);
			wv.setWebViewClient(new WebViewClient());
			wv.getSettings().setJavaScriptEnabled(true);
			wv.setWebViewClient(new WebViewClient() {
				// Keeps followed links inside this WebView instead of handing them to another app.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}

				// Also runs for the bundled fallback page loaded on error, so the dialog is
				// dismissed and the result view shown either way.
				public void onPageFinished(WebView view, String url) {
					if (pd.isShowing()) {
						pd.dismiss();
					}
					
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
					tv1.setVisibility(View.INVISIBLE);
					wv.setVisibility(View.VISIBLE);
				}

				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					wv.loadUrl("file:///android_asset/index.html");
				}
			});
			// The roll number is appended last as the htno parameter, after the fields added by
			// checkDataValid.
			wv.loadUrl(finalUrl + "&htno=" + r);
		}
	}
}
