/*
 * Builds the launcher screen in code: name and phone fields, an Add button, and a scrolling list
 * with one Person row per stored name. Names live as the string set "Persons" in the default
 * preferences. Each person's own settings (number, schedule, phrases) live in a preferences file
 * named after that person. onCreate rebuilds the static allPersons list, which gives code outside
 * this activity access to the rows.
 */
package com.cyvinex.textingassistant;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The launcher: the stored persons, one row each, and the fields that add a person. The names are
 * kept as the string set "Persons" in the app's own preferences file.
 */
public class MainActivity extends Activity {

	/**
	 * Static, so it outlives this instance; onCreate replaces it with a fresh list each time.
	 */
	static ArrayList<Person> allPersons;
	/**
	 * Null until onCreate has run; showInterstitialAd depends on that.
	 */
	static InterstitialAd interstitial;

	LinearLayout personContainer;
	EditText nameEt;
	EditText phoneEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The permission result is not awaited; the screen is built whether or not SEND_SMS is
		// granted.
		if (checkSelfPermission(Manifest.permission.SEND_SMS) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.SEND_SMS }, 1);
		}
		interstitial = new InterstitialAd(this);
		getActionBar().hide();

		LinearLayout container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundResource(R.drawable.bg);
		setContentView(container);

		nameEt = new EditText(this);
		nameEt.setHint("Name");
		nameEt.setTextColor(Color.WHITE);
		nameEt.setHintTextColor(Color.LTGRAY);
		container.addView(nameEt);

		phoneEt = new EditText(this);
		phoneEt.setHint("Phone Number");
		phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
		phoneEt.setTextColor(Color.WHITE);
		phoneEt.setHintTextColor(Color.LTGRAY);
		container.addView(phoneEt);

		// Added third, after the two fields, so it is child index 2 of the root layout; the test
		// finds it there.
		TextView add = PersonSettingsActivity.makeButton(this, "Add");
		container.addView(add);

		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddPerson(nameEt.getText().toString(), phoneEt.getText().toString());
			}
		});

		ScrollView scroll = new ScrollView(this);
		container.addView(scroll);

		personContainer = new LinearLayout(this);
		personContainer.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(personContainer);

		// Rows come only from the stored names, in the set's iteration order, so the order is not
		// guaranteed to match the order the names were added.
		allPersons = new ArrayList<Person>();
		for (String personName : getStoredPersons(this)) {
			allPersons.add(new Person(this, personContainer, personName));
		}
	}

	/**
	 * Stores the name in "Persons" and the number as "PhoneNumber" in the person's own file, then
	 * shows the row. An empty name or number adds nothing.
	 */
	private void AddPerson(String personName, String phoneNumber) {
		if (personName.isEmpty() || phoneNumber.isEmpty()) {
			Toast.makeText(this, "Enter a name and a phone number", Toast.LENGTH_SHORT).show();
			return;
		}
		// Copied because the set from getStringSet must not be modified. Adding a name that is
		// already stored leaves the set unchanged. It still overwrites that person's number and
		// adds a second row.
		Set<String> persons = new HashSet<String>(getStoredPersons(this));
		persons.add(personName);
		// commit writes synchronously, so the name is on disk before the row is built.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putStringSet("Persons", persons).commit();
		getSharedPreferences(personName, Context.MODE_MULTI_PROCESS).edit()
				.putString("PhoneNumber", phoneNumber).commit();
		allPersons.add(new Person(this, personContainer, personName));
	}

	/**
	 * The stored names; the returned set must not be changed.
	 */
	static Set<String> getStoredPersons(Context context) {
		// An empty set stands in when nothing has been stored yet, so callers never see null.
		return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("Persons",
				new HashSet<String>());
	}

	/**
	 * Throws a NullPointerException if called before any MainActivity has run onCreate.
	 */
	static void showInterstitialAd() {
		interstitial.show();
	}
}
