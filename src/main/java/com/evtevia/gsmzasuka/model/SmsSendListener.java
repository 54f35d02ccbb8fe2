/*
 * Reports the outcome of an SMS send on the StartActivity that is the receiving context, choosing
 * a message and an icon by the broadcast's result code. Each broadcast first clears the
 * number-changed flag in the shared preferences, then reads the language-changed and controlling
 * flags that decide whether any message is shown. A success after a language change clears that
 * flag and shows a fixed status string instead of the constructor's message.
 */
package com.evtevia.gsmzasuka.model;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.util.Log;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.activity.StartActivity;

/**
 * Listens for SMS send status.
 */
public class SmsSendListener extends BroadcastReceiver
{
	/* Preferences */
	protected SharedPreferences sharedPreferences;
	public static final String MyPREFERENCES = "MyPrefs";
	public static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
	public static final String CONTROLLING_CLICKED = "controling SMS";
	public static final String LANGUAGE_CHANGED_PREF = "language_changed";

	/* message to toast after sending SMS */
	String message;

	private static final String TAG = "SMS Send Listener";
	String tag = "SmsSendListener";

	StartActivity activity;

	/**
	 * Constructor with arg of message to toast after sending SMS
	 *
	 * @param message
	 *            - SMS message to toast
	 */
	public SmsSendListener(String message)
	{
		// This text is shown only on success when no language change is pending.
		this.message = message;
	}

	protected SharedPreferences.Editor editor;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.i(TAG, "onReceive()");
		// get sharedPreferences
		sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		boolean language_changed = sharedPreferences.getBoolean(LANGUAGE_CHANGED_PREF, false);
		editor = sharedPreferences.edit();
		// The cast throws ClassCastException if the receiving context is not a StartActivity.
		activity = (StartActivity) context;

		boolean controlling_clicked = sharedPreferences.getBoolean(CONTROLLING_CLICKED, false);

		// This flag is cleared on every broadcast, whatever the result code.
		editor.putBoolean(TELEPHONE_NUMBER_CHANGED_PREF, false);
		editor.commit();
		Log.i(TAG, "number not changed");

		// A failed send after a language change is reported only when controlling was clicked
		if (controlling_clicked || false == language_changed || getResultCode() == Activity.RESULT_OK) {

		// For example, with language changed, controlling not clicked and a generic failure, the
		// guard is false and nothing is shown; result codes not listed below also show nothing.
		switch (getResultCode())
		{
		case Activity.RESULT_OK:
			if (language_changed) {
					// The flag is committed before the message is shown, so the next success falls
					// back to the constructor's message.
					editor.putBoolean(LANGUAGE_CHANGED_PREF, false);
					editor.commit();

					// Unlike the other messages, this one is shown without an icon.
					activity.showMessage(activity.getString(R.string.extra_SMS_stav_send));
			} else {
					activity.showMessage(message, R.drawable.ok);
			}

			break;
		case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			activity.showMessage(context.getString(R.string.SMS_fail_generic_failure), R.drawable.delete);
			break;
		case SmsManager.RESULT_ERROR_RADIO_OFF:
			activity.showMessage(context.getString(R.string.SMS_fail_radio_OFF), R.drawable.delete);
			break;
		case SmsManager.RESULT_ERROR_NULL_PDU:
			activity.showMessage(context.getString(R.string.SMS_fail_null_PDU), R.drawable.delete);
			break;
		case SmsManager.RESULT_ERROR_NO_SERVICE:
			activity.showMessage(context.getString(R.string.SMS_fail_no_service), R.drawable.delete);
			break;
		}
		}
	}
}
