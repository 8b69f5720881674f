/*
 * Shows a toast when the broadcast arrives, then starts the ReschedualSMSOnStart service, and
 * shows a toast for either outcome.
 */
package com.cyvinex.textingassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class StartUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "reciver works", Toast.LENGTH_LONG).show();
		try{
		context.startService(new Intent(context, ReschedualSMSOnStart.class));
		Toast.makeText(context, "starting service", Toast.LENGTH_SHORT).show();
		
		}catch(Exception e){
			Toast.makeText(context, "failed to start serive", Toast.LENGTH_SHORT).show();
		}
		
	}

}
