/*
 * Lets the user set the target phone number and the interface language. The click listener is
 * built in onCreate and attached in onCreateView to the language and about buttons. A language
 * button stores its code under "language_active" and applies the locale to the activity's base
 * resources. It then refreshes texts here, in StartActivity's controllingFragment and on the
 * action bar tabs, and may send an info SMS. The number field writes every edit to the "telephone
 * number" preference and sets TELEPHONE_NUMBER_CHANGED_PREF when the user changes it.
 */
package com.evtevia.gsmzasuka.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.activity.StartActivity;

import java.util.Locale;

public class SettingsFragment extends BaseFragment {
	private static final String TAG = "SettingsFragment";
	Button btnAbout;
	RadioButton radiobtn_choose_phone_number;
	Button btnCzech;
	Button btnEnglish;
	Button btnGerman;
	Button btnConfirm;
	TextView txvTelephoneNumber;
	TextView txvLanguage;
	/**
	 * The listener is created before any view exists and compares the clicked view against the
	 * button fields. It works only once onCreateView has assigned those fields.
	 */
	View.OnClickListener settingFragmentListener;


	EditText editTextPhoneNumber;
	/**
	 * Preference key set to true whenever the user edits the phone number field.
	 */
	public static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate()");

		settingFragmentListener = new View.OnClickListener() {
			public void onClick(View v) {
				Log.i(TAG, "clicked");

				// locale stays null except in the language branch, which is the only place it is
				// used.
				Locale locale = null;
				Configuration configuration = new Configuration();

				if ((v == btnCzech) || (v == btnEnglish) || v == btnGerman) {

					// These flags are written together with the language code and saved by the
					// commit below.
					editor.putBoolean("controling SMS", false);
					editor.putBoolean("language_changed", true);

					if (v == btnCzech) {
						locale = new Locale("cs");
						editor.putString("language_active", "cs");
					} else if (v == btnEnglish) {
						locale = new Locale("en");
						editor.putString("language_active", "en");
					} else if (v == btnGerman) {
						locale = new Locale("de");
						editor.putString("language_active", "de");
					}

					editor.commit();

					// Applies a fresh Configuration that carries only the chosen locale. It must
					// run before refreshTexts so that getString returns strings in the new
					// language.
					configuration.locale = locale;
					getActivity().getBaseContext()
							.getResources()
							.updateConfiguration(
									configuration,
									getActivity().getBaseContext()
											.getResources().getDisplayMetrics());

					showMessage(getString(R.string.language_changed));
					onConfigurationChanged(configuration);
					refreshTexts();

					// The cast requires the host to be StartActivity, whose controllingFragment
					// must exist so its texts can be refreshed as well.
					StartActivity activity = (StartActivity) getActivity();
					activity.controllingFragment.refreshTexts();

					editor.commit();
					// "language_changed" was set to true and committed just above, so changed is
					// true on this path. Whether the SMS goes out therefore depends only on
					// verifyNumber.
					boolean changed = sharedPreferences.getBoolean(
							"language_changed", false);
					Log.i(TAG, "changed :" + changed);

					if (verifyNumber() == false) {

					} else {
						if (changed) {
							sendSms(getActivity(),
									getString(R.string.sms_info));
						}
					}

				} else if (v == btnAbout) {
					AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
					aboutDialogFragment.show(getActivity()
							.getSupportFragmentManager(), "tag");

				}

				// Runs for every click, including the about button, which has no pending edits.
				editor.commit();
				Log.i(TAG, "number saved");

			}
		};

	}

	@Override
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.setting_fragment_layout,
				container, false);
		editTextPhoneNumber = (EditText) rootView
				.findViewById(R.id.editText_phoneNumber);
		// Hands the number field to StartActivity so the activity can reach it directly.
		StartActivity activity = (StartActivity) getActivity();
		activity.editTextSettingsFragment = editTextPhoneNumber;
		editTextPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					showMessage(getString(R.string.set_number_with_dialling_code));
				}
				
			}
		});
		editTextPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// A change that makes up the whole text is marked only when it differs from the
				// stored number, so restoring the number below is not marked.
				if (before != 0 || count != 0) {
					// Example: with "123" stored, restoring it in one change gives count 3, which
					// equals the length, and the text matches, so no flag is set. Typing "4" into
					// a field holding "12" gives count 1 against length 3, so the flag is set.
					if (count != s.length() || !s.toString().equals(sharedPreferences.getString("telephone number", ""))) {
						editor.putBoolean(TELEPHONE_NUMBER_CHANGED_PREF, true);
						editor.commit();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "text changed");
				// Runs after every change, including the restore below, so the preference always
				// mirrors the field's current text.
				String phoneNumber = editTextPhoneNumber.getText().toString();
				editor.putString("telephone number", phoneNumber);
				editor.commit();
			}
		});
		btnAbout = (Button) rootView.findViewById(R.id.btn_about);
		btnCzech = (Button) rootView.findViewById(R.id.btn_czech);
		btnEnglish = (Button) rootView.findViewById(R.id.btn_english);
		btnGerman = (Button) rootView.findViewById(R.id.btn_german);
		txvLanguage = (TextView) rootView.findViewById(R.id.txv_language);
		txvTelephoneNumber = (TextView) rootView
				.findViewById(R.id.txv_telephone_number);

		btnAbout.setOnClickListener(settingFragmentListener);
		btnEnglish.setOnClickListener(settingFragmentListener);
		btnCzech.setOnClickListener(settingFragmentListener);
		btnGerman.setOnClickListener(settingFragmentListener);

		// Both listeners are already attached, so this restore passes through them. When the
		// restored text equals the stored number, onTextChanged leaves the changed flag unset.
		editTextPhoneNumber.setText(sharedPreferences.getString(
				"telephone number", ""));
		editTextPhoneNumber.setTextColor(getResources().getColor(R.color.white));

		return rootView;
	}


	/**
	 * Re-reads every visible label after a locale switch. The radio button is updated only when it
	 * is non-null.
	 */
	private void refreshTexts() {
		if (radiobtn_choose_phone_number != null){
		radiobtn_choose_phone_number
				.setText(getString(R.string.choose_phone_number_radioBtn));
		}
		btnAbout.setText(getString(R.string.btn_about));
		txvTelephoneNumber
				.setText(getString(R.string.text_view_telephone_number));
		txvLanguage.setText(getString(R.string.text_view_language_text));

		// The host must be an ActionBarActivity with at least three tabs, in the order settings,
		// controlling, help.
		ActionBar actionBar = ((ActionBarActivity) getActivity())
				.getSupportActionBar();
		actionBar.getTabAt(0).setText(R.string.tab_settings_text);
		actionBar.getTabAt(1).setText(R.string.tab_controlling_text);
		actionBar.getTabAt(2).setText(R.string.tab_help_text);

	}

}
