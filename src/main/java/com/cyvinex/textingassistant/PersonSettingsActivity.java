/*
 * Shows and edits one person's texting settings, all kept in a shared-preferences file named after
 * that person. onCreate reads the name from the "Person" extra, opens that file into the static
 * prefs and editor, loads the ten phrases, and builds three schedule spinners and one PhraseLayout
 * row per phrase. Each spinner change, phrase edit and toggle is committed at once through the
 * static helpers at the bottom, which PhraseLayout calls back into. Save recalculates the send
 * time, sets the SMS alarm and refreshes the matching Person in MainActivity. It then finishes
 * with RESULT_OK only after at least one phrase is active, or after the user declines to activate
 * one.
 */
package com.cyvinex.textingassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;

public class PersonSettingsActivity extends Activity {

	LinearLayout container;
	FrameLayout mainFrame;

	/**
	 * Static so that PhraseLayout's static callbacks reach the file of the person this activity
	 * last opened; it must be assigned before any PhraseLayout is built.
	 */
	static SharedPreferences prefs;
	static SharedPreferences.Editor editor;

	/**
	 * Internal result codes that finishWithResult maps to RESULT_OK and RESULT_CANCELED.
	 */
	final int OK = 1;
	final int NOT_OK = 2;

	String nickName;
	long nextSendTime;
	boolean isActive;
	String phrase1, phrase2, phrase3, phrase4, phrase5, phrase6, phrase7,
			phrase8, phrase9, phrase10;
	/**
	 * Becomes true when Save finds at least one active phrase, or when the user answers NO in the
	 * zero-messages dialog; YES resets it to false so the screen stays open.
	 */
	boolean continueWithZeroMessages;
	ArrayList<String> stringPhrases;
	ArrayList<PhraseLayout> phraseLayouts;

	static String personName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// With no person there is no preferences file to open, so the activity ends as canceled
		// before building any views.
		personName = intent.getStringExtra("Person");

		if (personName == null) {
			finishWithResult(NOT_OK);
			return;
		}

		// One preferences file per person, named by the person's name.
		prefs = getSharedPreferences(personName, Context.MODE_MULTI_PROCESS);
		editor = prefs.edit();

		getActionBar().hide();

		// Must run after prefs and editor are set and before the phrase rows are built, because
		// the loop below iterates over stringPhrases, which this call fills.
		getPrefs();

		mainFrame = new FrameLayout(this);
		mainFrame.setBackgroundResource(R.drawable.bg);
		setContentView(mainFrame);

		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);
		mainFrame.addView(container);

		TextView title = new TextView(this);
		title.setText(personName);
		title.setTextColor(Color.WHITE);
		title.setShadowLayer(2, 2, 2, Color.BLACK);
		title.setGravity(Gravity.CENTER);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		container.addView(title);

		TextView freqTitle = new TextView(this);
		freqTitle.setText("Sending Frequency");
		freqTitle.setTextColor(Color.WHITE);
		freqTitle.setShadowLayer(2, 2, 2, Color.BLACK);
		freqTitle.setGravity(Gravity.CENTER);
		freqTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		container.addView(freqTitle);

		LinearLayout spinnersLay = new LinearLayout(this);
		spinnersLay.setPadding(10, 10, 10, 10);
		container.addView(spinnersLay);

		final String[] freqArray = new String[] { "Once", "Hourly", "Daily",
				"Weekly" };

		final String[] hourArray = new String[] { "1", "2", "3", "4", "5", "6",
				"7", "8", "9", "10", "11", "12" };

		final String[] ampmArray = new String[] { "AM", "PM" };

		Spinner freqSpinner = new Spinner(this);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, freqArray);
		freqSpinner.setAdapter(spinnerArrayAdapter);
		freqSpinner.setBackgroundResource(R.drawable.blank);
		freqSpinner.setGravity(Gravity.CENTER);
		// A stored value missing from freqArray falls back to position 0, "Once"; with nothing
		// stored it uses "Daily", position 2.
		freqSpinner.setSelection(getSpinnerPositionFromPrefs(prefs.getString(
				"Frequency", "Daily"), freqArray));
		spinnersLay.addView(freqSpinner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each selection is committed at once under "Frequency", as the item's text rather than
		// its position.
		freqSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Object item = parent.getItemAtPosition(pos);
				prefs.edit().putString("Frequency", item.toString()).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner hourSpinner = new Spinner(this);
		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, hourArray);
		hourSpinner.setAdapter(spinnerArrayAdapter2);
		hourSpinner.setBackgroundResource(R.drawable.blank);
		hourSpinner.setGravity(Gravity.CENTER);
		// Nothing stored gives "12", index 11 in hourArray.
		hourSpinner.setSelection(getSpinnerPositionFromPrefs(
				prefs.getString("Hour", "12"), hourArray));
		spinnersLay.addView(hourSpinner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Object item = parent.getItemAtPosition(pos);
				prefs.edit().putString("Hour", item.toString()).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		Spinner ampmSpinner = new Spinner(this);
		ArrayAdapter<String> spinnerArrayAdapter3 = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_dropdown_item, ampmArray);
		ampmSpinner.setAdapter(spinnerArrayAdapter3);
		ampmSpinner.setBackgroundResource(R.drawable.blank);
		ampmSpinner.setGravity(Gravity.CENTER);
		// Nothing stored gives "PM", index 1.
		ampmSpinner.setSelection(getSpinnerPositionFromPrefs(
				prefs.getString("AmPm", "PM"), ampmArray));
		spinnersLay.addView(ampmSpinner, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ampmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				Object item = parent.getItemAtPosition(pos);
				prefs.edit().putString("AmPm", item.toString()).commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		ScrollView scroll = new ScrollView(this);
		container.addView(scroll);

		LinearLayout phraseContainer = new LinearLayout(this);
		phraseContainer.setOrientation(LinearLayout.VERTICAL);
		// The bottom padding lets the last rows scroll clear of the Save button, which lies over
		// the bottom-right corner of mainFrame.
		phraseContainer.setPadding(0, 0, 0, 200);
		scroll.addView(phraseContainer);

		phraseLayouts = new ArrayList<PhraseLayout>();

		for (int i = 0; i < stringPhrases.size(); i++) {
			String s = stringPhrases.get(i);
			// Rows are numbered from 1, so row i + 1 reads and writes the keys "Phrase" + (i + 1)
			// and "booleanPhrase" + (i + 1).
			PhraseLayout p = new PhraseLayout(this, phraseContainer, s, i + 1);
			phraseLayouts.add(p);
		}

		TextView save = makeButton(this, "Save");
		mainFrame.addView(save, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Phrase text and toggles are already committed as they change, so Save only has
				// to reschedule from the stored settings.
				AlarmUtils.CalculateNewSendTime(prefs);
				AlarmUtils.setAlarmForSMS(PersonSettingsActivity.this, personName,true);
				try{
				// Any exception while scanning MainActivity.allPersons only shows a toast; the
				// zero-messages check still runs afterwards.
				for(Person p : MainActivity.allPersons ){
					if( personName.equals(p.getPersonName() ))
					{
						Log.i("", "match");
						p.UpdateSendTimeTv();
					}
				}
				}catch(Exception e)
				{
					Toast.makeText(getApplicationContext(), "Transition Error", Toast.LENGTH_SHORT).show();
				}

				CheckForNoActiveMessages();
				
				// When no phrase is active, the dialog decides instead: NO finishes with OK there
				// and shows no ad.
				if(continueWithZeroMessages)
				{
					MainActivity.showInterstitialAd();
					finishWithResult(OK);
				}
			}
		});
	}
	/**
	 * Counts the phrases whose toggle is on by scanning every preference key that starts with
	 * "Phrase". For "Phrase3" it looks up "booleanPhrase3", the key PhraseLayout writes. Toggle
	 * keys begin with "boolean", so they are never counted as phrases themselves.
	 */
	private void CheckForNoActiveMessages()
	{
		ArrayList<String> messages = new ArrayList<String>();
		
		Map<String, ?> keys = prefs.getAll();
		
		for(Map.Entry<String, ?> entry : keys.entrySet()){

			if ( entry.getKey().startsWith("Phrase"))
			{
				boolean keystatus = prefs.getBoolean("boolean"+ entry.getKey(), false);
				if(keystatus)
				{
					messages.add(entry.getValue().toString());
				}
			}
		}
		if(messages.size()==0)
		{
		AlertNoMessages();
		}else{
			continueWithZeroMessages = true;
		}
	}
	/**
	 * The dialog cannot be cancelled, so only its two buttons close it.
	 */
	public void AlertNoMessages(){

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("YOU HAVE 0 ACTIVE MESSAGES TO SEND ");

			alertDialogBuilder.setMessage("Would You Like To Activate At Least One?")
			.setCancelable(false)
			.setPositiveButton("YES",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {

					continueWithZeroMessages = false;
					dialog.dismiss();
				}
			})
			.setNegativeButton("NO",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					continueWithZeroMessages = true;
					finishWithResult(OK);
				}
			});
		
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	/**
	 * Returns the index of value in array by exact string match, or 0 when there is none; for
	 * example "Weekly" gives 3 and "Monthly" gives 0.
	 */
	private int getSpinnerPositionFromPrefs(String value, String[] array) {
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(value)) {
				return i;
			}
		}
		return 0;
	}

	private void getPrefs() {
		// Read first because getPhrases builds several default phrases from nickName; the default
		// "Baby" yields "Thinking Of You Baby :)".
		nickName = prefs.getString("NickName", "Baby");
		getPhrases();
		isActive = prefs.getBoolean("isActive", false);
		nextSendTime = prefs.getLong("NextSendTime", 0);
	}

	/**
	 * Fills stringPhrases with Phrase1 to Phrase10 in order. "error" marks a missing key, and each
	 * missing phrase is replaced by its default both in memory and in the editor. A phrase stored
	 * literally as "error" is also replaced. Every pending default is written by the single commit
	 * at the end.
	 */
	private void getPhrases() {
		stringPhrases = new ArrayList<String>();

		phrase1 = prefs.getString("Phrase1", "error");
		if (phrase1.equals("error")) {
			editor.putString("Phrase1", "Thinking Of You " + nickName + " :)");
			phrase1 = ("Thinking Of You " + nickName + " :)");
		}
		stringPhrases.add(phrase1);

		phrase2 = prefs.getString("Phrase2", "error");
		if (phrase2.equals("error")) {
			editor.putString("Phrase2", "How Is Your Day Going " + nickName
					+ " ?");
			phrase2 = ("How Is Your Day Going " + nickName + " ?");
		}
		stringPhrases.add(phrase2);

		phrase3 = prefs.getString("Phrase3", "error");
		if (phrase3.equals("error")) {
			editor.putString("Phrase3", "You're So Beautiful " + nickName
					+ "!");
			phrase3 = ("You're So Beautiful " + nickName + "!");
		}
		stringPhrases.add(phrase3);

		phrase4 = prefs.getString("Phrase4", "error");
		if (phrase4.equals("error")) {
			editor.putString("Phrase4", "Haaaaaay");
			phrase4 = ("Haaaaaay");
		}
		stringPhrases.add(phrase4);

		phrase5 = prefs.getString("Phrase5", "error");
		if (phrase5.equals("error")) {
			editor.putString("Phrase5", "What Are You Up To Tonight?");
			phrase5 = ("What Are You Up To Tonight?");
		}
		stringPhrases.add(phrase5);

		phrase6 = prefs.getString("Phrase6", "error");
		if (phrase6.equals("error")) {
			editor.putString("Phrase6", "Dinner?");
			phrase6 = ("Dinner?");
		}
		stringPhrases.add(phrase6);

		phrase7 = prefs.getString("Phrase7", "error");
		if (phrase7.equals("error")) {
			editor.putString("Phrase7", "What Are You Wearing? ;)");
			phrase7 = ("What Are You Wearing? ;)");
		}
		stringPhrases.add(phrase7);

		phrase8 = prefs.getString("Phrase8", "error");
		if (phrase8.equals("error")) {
			editor.putString("Phrase8", "I Miss You " + nickName);
			phrase8 = ("I Miss You " + nickName);
		}
		stringPhrases.add(phrase8);

		phrase9 = prefs.getString("Phrase9", "error");
		if (phrase9.equals("error")) {
			editor.putString("Phrase9",
					"Guess What Day It Is? HUMP DAY WOO WOOO!");
			phrase9 = ("Guess What Day It Is? HUMP DAY WOO WOOO!");
		}
		stringPhrases.add(phrase9);

		phrase10 = prefs.getString("Phrase10", "error");
		if (phrase10.equals("error")) {
			editor.putString("Phrase10", "Hello");
			phrase10 = ("Hello");
		}
		stringPhrases.add(phrase10);

		editor.commit();
	}

	/**
	 * Any code other than OK, including NOT_OK, ends the activity with RESULT_CANCELED.
	 */
	private void finishWithResult(int resultCode) {
		if (resultCode == OK) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back reports a cancel, but any edits already made remain committed.
		finishWithResult(NOT_OK);
	}

	/**
	 * A bold white label on the "blank" background, as the Save and Add buttons are drawn.
	 */
	static TextView makeButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.blank);
		button.setTypeface(null, Typeface.BOLD);
		button.setTextColor(Color.WHITE);
		button.setShadowLayer(2, 2, 2, Color.BLACK);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		return button;
	}

	/**
	 * Stores the text under "Phrase" + phraseNumber and commits on each call, which PhraseLayout
	 * makes after every text change.
	 */
	public static void SavePhraseByPhraseNumber(String newPhrase, int phraseNumber) {
		String phrase = "Phrase" + phraseNumber;
		editor.putString(phrase, newPhrase).commit();
		Log.i("SettingsActivity","saving " + phrase + ": " + newPhrase + " To: "
				+ personName);
	}

	public static void SavePhraseToggleState( boolean checked, String key )
	{
		editor.putBoolean(key, checked).commit();
	}
	/**
	 * An unset toggle counts as off.
	 */
	public static boolean getPhraseToggleState(String key)
	{
		return prefs.getBoolean(key, false);
	}
}
