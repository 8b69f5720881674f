/*
 * Builds one person's row inside the given parent: a padded outer layout holds a translucent panel
 * with the name and the next send time. A tap on the panel starts PersonSettingsActivity with the
 * name as the "Person" extra. UpdateSendTimeTv rereads the person's preferences on every call, so
 * it can be run again after "NextSendTime" changes. The constructor calls it once so the row never
 * starts blank.
 */
package com.cyvinex.textingassistant;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

/**
 * One row of MainActivity: the person's name and next send time. A click opens the settings.
 */
public class Person {

	String personName;
	Context context;
	LinearLayout container;
	LinearLayout spacer;
	TextView nameTv;
	TextView sendTimeTv;

	public Person(final Context cxt, LinearLayout parent, String name)
	{
		personName = name;
		context = cxt;

		container = new LinearLayout(cxt);
		// Padding values are in pixels, not dp.
		container.setPadding(10, 10, 10, 10);
		parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		spacer = new LinearLayout(cxt);
		spacer.setOrientation(LinearLayout.VERTICAL);
		spacer.setPadding(10, 10, 10, 10);
		// The colour is ARGB: alpha 0x99 over black gives a partly see-through dark panel on the
		// background.
		spacer.setBackgroundColor(Color.parseColor("#99000000"));
		container.addView(spacer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		nameTv = new TextView(cxt);
		nameTv.setText(personName);
		nameTv.setTextColor(Color.WHITE);
		nameTv.setShadowLayer(2, 2, 2, Color.BLACK);
		nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		spacer.addView(nameTv);

		sendTimeTv = new TextView(cxt);
		sendTimeTv.setTextColor(Color.WHITE);
		sendTimeTv.setShadowLayer(2, 2, 2, Color.BLACK);
		sendTimeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		spacer.addView(sendTimeTv);
		UpdateSendTimeTv();

		// The listener is on the panel, not the outer layout, so taps on the outer padding do
		// nothing; tests click this panel.
		spacer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(cxt, PersonSettingsActivity.class);
				intent.putExtra("Person", personName);
				cxt.startActivity(intent);
			}
		});
	}

	public String getPersonName() {
		return personName;
	}

	/**
	 * Shows the person's "NextSendTime", or "Not scheduled" while it is 0.
	 */
	public void UpdateSendTimeTv() {
		long nextSendTime = context.getSharedPreferences(personName, Context.MODE_MULTI_PROCESS)
				.getLong("NextSendTime", 0);
		// Date.toString uses the device's default time zone and a fixed English format.
		sendTimeTv.setText(nextSendTime == 0 ? "Not scheduled" : new Date(nextSendTime).toString());
	}
}
