/*
 * Robolectric tests of the launcher list, of adding a person, and of the settings screen opened
 * from a row. storePerson writes a person the way AddPerson does, plus a chosen "NextSendTime",
 * and the AlarmUtils tests also use it. openAnn goes from a tap on Ann's row to a running
 * PersonSettingsActivity. The other tests read the outcome from the preferences, the alarm and the
 * result code.
 */
package com.cyvinex.textingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The person list, adding a person, and the settings screen opened from its row.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Copies the stored set instead of changing the returned one. Every person gets the number
	 * "5550100".
	 */
	static SharedPreferences storePerson(String personName, long nextSendTime) {
		Context context = RuntimeEnvironment.getApplication();
		Set<String> persons = new HashSet<String>(MainActivity.getStoredPersons(context));
		persons.add(personName);
		PreferenceManager.getDefaultSharedPreferences(context).edit().putStringSet("Persons", persons).commit();
		SharedPreferences prefs = context.getSharedPreferences(personName, Context.MODE_MULTI_PROCESS);
		prefs.edit().putString("PhoneNumber", "5550100").putLong("NextSendTime", nextSendTime).commit();
		return prefs;
	}

	/** Starts MainActivity with Ann stored, taps her row and opens the screen that the tap asks for. */
	static PersonSettingsActivity openAnn() {
		storePerson("Ann", 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Index 0 is Ann because she is the only stored name.
		MainActivity.allPersons.get(0).spacer.performClick();
		// Robolectric records the started intent instead of launching it; it is then used to build
		// the settings screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonSettingsActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Ann", intent.getStringExtra("Person"));
		return Robolectric.buildActivity(PersonSettingsActivity.class, intent).setup().get();
	}

	@Test
	public void startShowsStoredPersons() {
		storePerson("Ann", 0);
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(1, MainActivity.allPersons.size());
		assertEquals("Ann", MainActivity.allPersons.get(0).nameTv.getText().toString());
		// A stored "NextSendTime" of 0 shows as not scheduled.
		assertEquals("Not scheduled", MainActivity.allPersons.get(0).sendTimeTv.getText().toString());
	}

	@Test
	public void addStoresPersonAndNumberButNotWithAnEmptyField() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Children of the root are name, phone, then Add, so index 2 is the button.
		TextView add = (TextView) ((LinearLayout) main.nameEt.getParent()).getChildAt(2);
		main.nameEt.setText("Bob");
		add.performClick();
		assertEquals("Enter a name and a phone number", ShadowToast.getTextOfLatestToast());
		// With only a name entered, nothing is stored.
		assertTrue(MainActivity.getStoredPersons(main).isEmpty());

		main.phoneEt.setText("5550199");
		add.performClick();
		assertEquals(Collections.singleton("Bob"), MainActivity.getStoredPersons(main));
		assertEquals("5550199", main.getSharedPreferences("Bob", 0).getString("PhoneNumber", ""));
		// The new person also gets exactly one row.
		assertEquals(1, main.personContainer.getChildCount());
	}

	@Test
	public void rowOpensSettingsWithDefaults() {
		PersonSettingsActivity settings = openAnn();
		// The settings screen is expected to show the name first, three choosers at index 2, ten
		// phrase rows, and a default first phrase.
		assertEquals("Ann", ((TextView) settings.container.getChildAt(0)).getText().toString());
		assertEquals(3, ((LinearLayout) settings.container.getChildAt(2)).getChildCount());
		assertEquals(10, settings.phraseLayouts.size());
		assertEquals("Thinking Of You Baby :)", settings.phraseLayouts.get(0).phrase.getText().toString());
	}

	@Test
	public void editsAreSavedAsTheyAreMade() {
		PersonSettingsActivity settings = openAnn();
		LinearLayout spinners = (LinearLayout) settings.container.getChildAt(2);
		((Spinner) spinners.getChildAt(0)).setSelection(3);
		((Spinner) spinners.getChildAt(1)).setSelection(6);
		((Spinner) spinners.getChildAt(2)).setSelection(0);
		// Spinner selection callbacks are posted, so the looper runs them before the preferences
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		// Index 2 is the third phrase row, stored as "Phrase3".
		settings.phraseLayouts.get(2).phrase.setText("Hi");
		settings.phraseLayouts.get(2).toggle.performClick();
		assertEquals("Weekly", PersonSettingsActivity.prefs.getString("Frequency", ""));
		assertEquals("7", PersonSettingsActivity.prefs.getString("Hour", ""));
		assertEquals("AM", PersonSettingsActivity.prefs.getString("AmPm", ""));
		assertEquals("Hi", PersonSettingsActivity.prefs.getString("Phrase3", ""));
		assertTrue(PersonSettingsActivity.prefs.getBoolean("booleanPhrase3", false));
	}

	@Test
	public void saveWithAnActivePhraseSetsTheAlarmAndFinishes() {
		PersonSettingsActivity settings = openAnn();
		settings.phraseLayouts.get(0).toggle.performClick();
		// Child 1 of mainFrame is the save button; one active phrase means it saves without asking
		// first.
		settings.mainFrame.getChildAt(1).performClick();

		long nextSendTime = PersonSettingsActivity.prefs.getLong("NextSendTime", 0);
		AlarmManager alarms = (AlarmManager) settings.getSystemService(Context.ALARM_SERVICE);
		assertEquals(nextSendTime, shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
		// Saving is expected to refresh Ann's row on the launcher screen as well.
		assertEquals(new Date(nextSendTime).toString(), MainActivity.allPersons.get(0).sendTimeTv.getText().toString());
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void saveWithNoActivePhraseAsksFirst() {
		PersonSettingsActivity settings = openAnn();
		settings.mainFrame.getChildAt(1).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The title is matched exactly, including its trailing space.
		assertEquals("YOU HAVE 0 ACTIVE MESSAGES TO SEND ", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button keeps the screen open.
		assertFalse(settings.isFinishing());

		settings.mainFrame.getChildAt(1).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void backCancelsAndKeepsEdits() {
		PersonSettingsActivity settings = openAnn();
		settings.phraseLayouts.get(0).phrase.setText("Hi");
		settings.onBackPressed();
		assertTrue(settings.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		// Edits are stored as they are typed, so a cancelled screen still keeps the text.
		assertEquals("Hi", PersonSettingsActivity.prefs.getString("Phrase1", ""));
	}
}
