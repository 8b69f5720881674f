/*
 * Builds one phrase row inside a parent layout: a toggle and an editable text field on a
 * semi-transparent black strip. The toggle starts from the stored "booleanPhraseN" value and
 * writes back to that key on each click. Every text change is saved as "PhraseN" through
 * PersonSettingsActivity's static helpers, so that activity's prefs must already point at the
 * person's file when a row is created.
 */
package com.cyvinex.textingassistant;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

public class PhraseLayout {

	/**
	 * Matches the number in the "PhraseN" and "booleanPhraseN" keys, counting from 1.
	 */
	int phraseNumber;
	LinearLayout container;
	LinearLayout spacer;
	ToggleButton toggle;
	EditText phrase;
	public PhraseLayout(Context cxt, LinearLayout parent, String defaultText, int phraseN) 
	{
		phraseNumber = phraseN;
		
		container = new LinearLayout(cxt);
		container.setPadding(10, 10, 10, 10);
		parent.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		spacer = new LinearLayout(cxt);
		spacer.setPadding(10, 10, 10, 10);
		spacer.setBackgroundColor(Color.parseColor("#99000000"));
		container.addView(spacer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		toggle = new ToggleButton(cxt);
		
		boolean toggleState = PersonSettingsActivity.getPhraseToggleState("booleanPhrase"+phraseNumber);
		toggle.setChecked(toggleState);
		spacer.addView(toggle);
		
		// Saves on click rather than on check change, so the setChecked call above stores nothing.
		toggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonSettingsActivity.SavePhraseToggleState(toggle.isChecked(),"booleanPhrase"+phraseNumber);
				
			}
		});
		
		phrase = new EditText(cxt);
		// Set before the watcher is attached, so loading the stored text does not trigger a save.
		phrase.setText(defaultText);
		phrase.setBackgroundColor(0);
		phrase.setTextColor(Color.WHITE);
		phrase.setShadowLayer(2, 2, 2, Color.BLACK);
		phrase.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		spacer.addView(phrase, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Saves after every edit; each keystroke is a separate commit.
		phrase.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable editable) {
				PersonSettingsActivity.SavePhraseByPhraseNumber( editable.toString(), phraseNumber ) ;	
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	}
		});
	}
}
