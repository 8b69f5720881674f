/*
 * Runs once after a reboot and sets the alarm again for every stored person whose "isActive" is
 * true.
 */
package com.cyvinex.textingassistant;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started after a reboot: sets the alarm again for every stored person who is active.
 */
public class ReschedualSMSOnStart extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		for (String personName : MainActivity.getStoredPersons(this)) {
			// A missing flag counts as inactive. The stored "NextSendTime" is used as is and is
			// not recalculated.
			if (getSharedPreferences(personName, MODE_MULTI_PROCESS).getBoolean("isActive", false)) {
				AlarmUtils.setAlarmForSMS(this, personName, true);
			}
		}
		stopSelf();
		// The service stops after one pass and is not restarted if the system kills it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
