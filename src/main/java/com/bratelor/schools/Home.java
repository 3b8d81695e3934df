/*
 * Sets up the launch screen. It points UpdateItem at the results server from a string resource and
 * asks the push service to register. On first run it fills the exam archive database, then lists
 * the exam names read from the bundled results.json. Names and results stay in the same order, so
 * a tapped name is mapped back to its JSON entry with indexOf and handed to Result as the data
 * extra. The filter box narrows the list through the adapter, and the archive button opens Search,
 * which reads the database createArchive wrote.
 */
package com.bratelor.schools;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends Activity {
	/**
	 * Parsed results.json; entry i belongs to names.get(i).
	 */
	JSONArray results;
	/**
	 * Exam names in file order, backing the list adapter; indexOf on it finds an entry's position
	 * in results, so with duplicate names the first entry wins.
	 */
	ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// A static field, so the value holds for the whole process once set here.
		UpdateItem.url = getString(R.string.results_url);
		GCMRegistrar.register(this, GCMIntentService.SENDER_ID);
		try {
			// The tables are only built when the database file is absent, since createArchive's
			// CREATE TABLE statements would fail on tables that already exist.
			if (!getDatabasePath("jntu").exists()) {
				createArchive();
			}
			results = new JSONArray(readAsset("results.json"));
			for (int i = 0; i < results.length(); i++) {
				names.add(results.getJSONObject(i).getString("name"));
			}
		} catch (Exception e) {
			// A missing or malformed asset ends onCreate with an unchecked exception rather than
			// an empty list.
			throw new RuntimeException(e);
		}

		final HistoryAdapter adapter = new HistoryAdapter(this, names);
		ListView list = (ListView) findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(Home.this, Result.class);
				try {
					// Position is within the filtered list, so the name is looked up in the full
					// names list; e.g. after filtering to "b.t", position 0 holds the B.Tech name,
					// which indexOf finds at 0 in names.
					intent.putExtra("data", results.getJSONObject(names.indexOf(adapter.getItem(position))).toString());
				} catch (JSONException e) {
				}
				startActivity(intent);
			}
		});
		((EditText) findViewById(R.id.filter)).addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The adapter filters off the main thread, and the list changes only when the
				// result is published back.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		findViewById(R.id.archive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Home.this, Search.class));
			}
		});
	}

	// the archive that Search reads: exam names, and the ecode of each
	void createArchive() throws IOException, JSONException {
		// archive.json is one object mapping each exam name to its ecode; keys() gives no set
		// order, and Search sorts the names itself.
		JSONObject exams = new JSONObject(readAsset("archive.json"));
		SQLiteDatabase db = openOrCreateDatabase("jntu", MODE_PRIVATE, null);
		// mytable feeds Search's suggestions; mytable1 holds the name-to-ecode pairs Search looks
		// up after a pick.
		db.execSQL("CREATE TABLE mytable (exam TEXT)");
		db.execSQL("CREATE TABLE mytable1 (exam TEXT, ecode TEXT)");
		for (Iterator<String> it = exams.keys(); it.hasNext();) {
			String exam = it.next();
			// Bound arguments keep names containing quotes from breaking the SQL.
			db.execSQL("INSERT INTO mytable (exam) VALUES (?)", new Object[] { exam });
			db.execSQL("INSERT INTO mytable1 (exam, ecode) VALUES (?, ?)", new Object[] { exam, exams.getString(exam) });
		}
		db.close();
	}

	String readAsset(String name) throws IOException {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream
		// as one token; on an empty asset next() throws NoSuchElementException.
		Scanner scanner = new Scanner(getAssets().open(name), "UTF-8").useDelimiter("\\A");
		String text = scanner.next();
		scanner.close();
		return text;
	}
}
