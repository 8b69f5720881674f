/*
 * Robolectric tests of the scheduling code. They check the send-time rules against the real clock,
 * then fire the scheduled alarm through the shadow AlarmManager and look at the text handed to the
 * shadow SmsManager. The last test follows a boot broadcast to the service it starts and checks
 * which alarms that service sets.
 */
package com.cyvinex.textingassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.Calendar;

/**
 * The send time rules, the alarm that texts a phrase and alarms set again after a reboot.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmUtilsTest {

	/**
	 * Both fields are built afresh for each test, since JUnit makes a new instance per test
	 * method.
	 */
	Application context = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));

	/**
	 * Stores the schedule in Ann's preferences file and returns the calculated send time as a
	 * Calendar.
	 */
	Calendar nextSendTime(String frequency, String hour, String amPm) {
		SharedPreferences prefs = context.getSharedPreferences("Ann", 0);
		prefs.edit().putString("Frequency", frequency).putString("Hour", hour).putString("AmPm", amPm).commit();
		AlarmUtils.CalculateNewSendTime(prefs);
		Calendar sendTime = Calendar.getInstance();
		sendTime.setTimeInMillis(prefs.getLong("NextSendTime", 0));
		return sendTime;
	}

	@Test
	public void sendTimeIsTheFirstStepAfterNowAtTheChosenHour() {
		// Rounds now down to the start of the current hour; the later expectations are built from
		// this.
		Calendar expected = Calendar.getInstance();
		long now = expected.getTimeInMillis();
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);
		Calendar nextHour = (Calendar) expected.clone();
		nextHour.add(Calendar.HOUR_OF_DAY, 1);
		// Hourly from 12 AM steps one hour at a time, so the first hour after now wins: at 14:25
		// it gives 15:00.
		assertEquals(nextHour, nextSendTime("Hourly", "12", "AM"));
		expected.set(Calendar.HOUR_OF_DAY, 0);
		// Today's midnight has passed, so Daily at 12 AM is tomorrow's midnight.
		expected.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(expected, nextSendTime("Daily", "12", "AM"));
		assertEquals(expected, nextSendTime("Once", "12", "AM"));
		// Weekly at 12 AM is today's midnight plus 7 days, one day plus six more.
		expected.add(Calendar.DAY_OF_YEAR, 6);
		assertEquals(expected, nextSendTime("Weekly", "12", "AM"));

		Calendar noon = nextSendTime("Daily", "12", "PM");
		assertEquals(12, noon.get(Calendar.HOUR_OF_DAY));
		// 12 PM must land on hour 12 within the next 24 hours, whether today's noon has passed or
		// not.
		assertTrue(noon.getTimeInMillis() > now && noon.getTimeInMillis() <= now + 24 * 3600000);
	}

	/**
	 * Ann starts with "NextSendTime" 0, so her alarm is set for time 0 and can be fired at once.
	 * Phrase2 has no flag and stays inactive.
	 */
	SharedPreferences scheduleAnn(String frequency, boolean activePhrase) {
		SharedPreferences prefs = MainActivityTest.storePerson("Ann", 0);
		prefs.edit().putString("Frequency", frequency).putString("Phrase1", "Hello Ann")
				.putBoolean("booleanPhrase1", activePhrase).putString("Phrase2", "Off").commit();
		AlarmUtils.setAlarmForSMS(context, "Ann", true);
		// Cleared so the checks below see only what the alarm sent.
		shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Runs the pending broadcast, so SendSMSReceiver has finished by the time this returns.
		shadowOf(Looper.getMainLooper()).idle();
		return prefs;
	}

	ShadowSmsManager.TextSmsParams lastText() {
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}

	@Test
	public void alarmTextsAnActivePhraseAndSetsTheNextAlarm() {
		SharedPreferences prefs = scheduleAnn("Daily", true);
		// This is the number storePerson writes.
		assertEquals("5550100", lastText().getDestinationAddress());
		assertEquals("Hello Ann", lastText().getText());
		assertTrue(prefs.getLong("NextSendTime", 0) > System.currentTimeMillis());
		// The alarm now waiting is the rescheduled one, at the new stored time.
		assertEquals(prefs.getLong("NextSendTime", 0), alarms.peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void onceTextsAndLeavesThePersonInactive() {
		SharedPreferences prefs = scheduleAnn("Once", true);
		assertEquals("Hello Ann", lastText().getText());
		// "Once" cancels, so no alarm is left.
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(prefs.getBoolean("isActive", true));
	}

	@Test
	public void noActivePhraseSendsNothingButSetsTheNextAlarm() {
		scheduleAnn("Weekly", false);
		// Null because the last-sent record was cleared before the alarm fired.
		assertNull(lastText());
		assertNotNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void bootSetsAlarmsAgainForActivePersonsOnly() {
		// Only Ann is active; her stored time, 5000, should come through unchanged.
		MainActivityTest.storePerson("Ann", 5000).edit().putBoolean("isActive", true).commit();
		MainActivityTest.storePerson("Bob", 6000).edit().putBoolean("isActive", false).commit();

		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast must have started this service; it is checked here and then run by hand.
		Intent service = shadowOf(context).getNextStartedService();
		assertEquals(ReschedualSMSOnStart.class.getName(), service.getComponent().getClassName());

		ServiceController<ReschedualSMSOnStart> controller = Robolectric.buildService(ReschedualSMSOnStart.class,
				service).create().startCommand(0, 1);
		// Bob is skipped, so exactly one alarm exists.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals(5000, alarms.peekNextScheduledAlarm().triggerAtTime);
		assertTrue(shadowOf(controller.get()).isStoppedBySelf());
	}
}
