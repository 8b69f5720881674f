/*
 * Works out when a person's next text is due and turns that person's alarm on or off.
 * CalculateNewSendTime reads the person's own preferences file and stores the result under
 * "NextSendTime". setAlarmForSMS then reads that value back to set the alarm. So
 * CalculateNewSendTime must run before setAlarmForSMS(…, true), or the alarm uses an old time, or
 * 0 if none was ever stored.
 */
package com.cyvinex.textingassistant;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Calendar;

/**
 * Works out a person's next send time and sets or cancels the alarm that sends it.
 */
public class AlarmUtils {

	/**
	 * Today at "Hour":00 of "AmPm" (12 AM is midnight), stepped by the frequency until it is
	 * after now, committed as "NextSendTime".
	 */
	public static void CalculateNewSendTime(SharedPreferences prefs) {
		String frequency = prefs.getString("Frequency", "Daily");
		// The % 12 maps "12" to 0, so 12 AM gives hour 0 and 12 PM gives 0 + 12 = 12; "7" with PM
		// gives 19.
		int hour = Integer.parseInt(prefs.getString("Hour", "12")) % 12;
		if (prefs.getString("AmPm", "PM").equals("PM")) {
			hour += 12;
		}
		Calendar sendTime = Calendar.getInstance();
		sendTime.set(Calendar.HOUR_OF_DAY, hour);
		sendTime.set(Calendar.MINUTE, 0);
		sendTime.set(Calendar.SECOND, 0);
		sendTime.set(Calendar.MILLISECOND, 0);
		// Today's slot may already be past, so it is stepped forward until it is after now: Daily
		// at 7 AM, checked at 9 AM, gives tomorrow 7 AM. "Once" and any unknown frequency step by
		// a day.
		while (sendTime.getTimeInMillis() <= System.currentTimeMillis()) {
			if (frequency.equals("Hourly")) {
				sendTime.add(Calendar.HOUR_OF_DAY, 1);
			} else if (frequency.equals("Weekly")) {
				sendTime.add(Calendar.DAY_OF_YEAR, 7);
			} else {
				sendTime.add(Calendar.DAY_OF_YEAR, 1);
			}
		}
		prefs.edit().putLong("NextSendTime", sendTime.getTimeInMillis()).commit();
	}

	/**
	 * Commits "isActive" and sets the person's alarm at "NextSendTime", or cancels it.
	 */
	public static void setAlarmForSMS(Context context, String personName, boolean isActive) {
		SharedPreferences prefs = context.getSharedPreferences(personName, Context.MODE_MULTI_PROCESS);
		prefs.edit().putBoolean("isActive", isActive).commit();

		Intent intent = new Intent(context, SendSMSReceiver.class);
		intent.putExtra("Person", personName);
		// The same class, extra and request code give back the same PendingIntent each time. That
		// is how a later cancel finds the alarm set earlier, and FLAG_UPDATE_CURRENT refreshes its
		// extras.
		PendingIntent sendSMS = PendingIntent.getBroadcast(context, personName.hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (isActive) {
			alarmManager.set(AlarmManager.RTC_WAKEUP, prefs.getLong("NextSendTime", 0), sendSMS);
		} else {
			alarmManager.cancel(sendSMS);
		}
	}
}
