/*
 * Runs when a person's alarm goes off. It texts one of that person's active phrases, picked at
 * random, then either calculates and sets the next alarm or, for "Once", marks the person
 * inactive.
 */
package com.cyvinex.textingassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;

import java.util.ArrayList;
import java.util.Random;

/**
 * The alarm's target: texts one of the person's active phrases at random, then sets the next
 * alarm, or for "Once" leaves the person inactive.
 */
public class SendSMSReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String personName = intent.getStringExtra("Person");
		SharedPreferences prefs = context.getSharedPreferences(personName, Context.MODE_MULTI_PROCESS);

		ArrayList<String> messages = new ArrayList<String>();
		// Ten phrase slots are checked, 1 to 10; a slot counts only when its "booleanPhraseN" flag
		// is true.
		for (int i = 1; i <= 10; i++) {
			if (prefs.getBoolean("booleanPhrase" + i, false)) {
				messages.add(prefs.getString("Phrase" + i, ""));
			}
		}
		// With no active phrase nothing is sent, but the schedule below still moves on.
		if (messages.size() > 0) {
			String message = messages.get(new Random().nextInt(messages.size()));
			// A missing number is passed on as an empty string.
			SmsManager.getDefault().sendTextMessage(prefs.getString("PhoneNumber", ""), null, message,
					null, null);
		}

		// For "Once", "NextSendTime" is left at the time that just fired.
		if (prefs.getString("Frequency", "Daily").equals("Once")) {
			AlarmUtils.setAlarmForSMS(context, personName, false);
		} else {
			// The new time must be stored before setAlarmForSMS reads it.
			AlarmUtils.CalculateNewSendTime(prefs);
			AlarmUtils.setAlarmForSMS(context, personName, true);
		}
	}
}
