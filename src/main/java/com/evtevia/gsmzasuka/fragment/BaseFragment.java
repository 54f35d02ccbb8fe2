/*
 * Forms the shared base of the app's fragments: it registers itself as the activity's
 * baseFragment, opens the "MyPrefs" preferences and offers toast messages, SMS sending and phone
 * calls to the stored number. The stored number must be 10 to 15 characters long, and sendSms,
 * call and verifyNumber all test the stored form. sendSms reads the dual-SIM flag that
 * StartActivity.onCreate writes. With two SIMs it hands the text to the messaging app; otherwise
 * it sends directly and lets StartActivity's receiver get the sent broadcast. The host activity
 * must be StartActivity because onCreate casts to it.
 */
package com.evtevia.gsmzasuka.fragment;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.activity.StartActivity;
import com.evtevia.gsmzasuka.model.SmsSendListener;
import com.evtevia.gsmzasuka.model.TelephonyInfo;

public class BaseFragment extends Fragment{
	
	//sharedPreferences
	public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Key for the number string. When it is missing, the empty default fails the minimum-length
     * check.
     */
    static public final String TELEPHONE_NUMBER_PREF = "telephone number";
    public static final String MINUTES_TO_SET_PREF = "MINUTES_TO_SET_PREF";
    /**
     * Set to true by ControllingFragment whenever a command button other than the two call buttons
     * is long-pressed.
     */
    public static final String CONTROLLING_CLICKED = "controling SMS" ;


    protected SharedPreferences sharedPreferences;
	protected SharedPreferences.Editor editor;
	
	// finals	
    private static final int MAX_LENGTH_NUMBER = 15;
    public static final int MIN_LENGTH_NUMBER = 10;
    /**
     * Used as the seek-bar maximum. With MIN_TEMPERATURE this gives temperatures from 3 (progress
     * 0) to 39 (progress 36).
     */
    public static final int SCALE_OF_TEMPERATURE = 36;
    public static final int MIN_TEMPERATURE = 3;
	public static final String GERMAN_SHORTCUT = "de";
	public static final String ENGLISH_SHORTCUT = "en";
	public static final String CZECH_SHORTCUT = "cs";
    public static final String LANGUAGE_CHOSEN_PREF = "language_active";
    public static final String LANGUAGE_CHANGED_PREF = "language_changed";
    public static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
	private static final String TAG = "Base Fragment";
	/**
	 * Appears only in the text of the message shown before a drop call.
	 */
	protected final static int NUMBER_OF_RINGING = 3;
	/**
	 * One Toast is reused, so every showMessage call gives that same toast a new view and shows it
	 * again.
	 */
	private Toast mToast;
	
	public static String SENT = "SMS_SENT";

    SmsSendListener smsSendListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        mToast = new Toast(getActivity().getApplicationContext());
        // The cast throws ClassCastException if the host is any other activity. From here on, the
        // activity's showMessage and its page-change SMS go to this fragment.
        StartActivity activity = (StartActivity) getActivity ();
        activity.baseFragment = this;
        sharedPreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit(); // Creating an editor

    }

    @Override
	public void onPause() {
		super.onPause();
	}
    public void showMessage(String message, int drawableIcon){

        // this is just for show message in Toast
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A fresh layout is inflated on every call, so the text and icon of an earlier message are
        // not carried over.
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)getActivity().findViewById(R.id.toast_layout_root));
        ImageView view = (ImageView) layout.findViewById(R.id.image_view_toast);
        TextView text = (TextView) layout.findViewById(R.id.text);
        view.setImageResource(drawableIcon);
        // Set the Text to show in TextView
        text.setTextSize(25);
        text.setText(message);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);

        mToast.show();
    }
    /**
     * Same as the two-argument version, but the image view keeps whatever the layout gives it.
     */
    public void showMessage(String message){

        // this is just for show message in Toast
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup)getActivity().findViewById(R.id.toast_layout_root));
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Set the Text to show in TextView
        text.setTextSize(25);
        text.setText(message);
        mToast.setGravity(Gravity.BOTTOM, 0, 0);
        mToast.setDuration(Toast.LENGTH_LONG);
        mToast.setView(layout);

        mToast.show();
    }


	public void sendSms(Context context , String value) {

        Log.i(TAG, "sendSMS() ");
        String telephoneNumber = sharedPreferences.getString(TELEPHONE_NUMBER_PREF, "");
        // The length checks run in order, so an empty number shows the message "<min text> 10
        // <chars>", and nothing is sent when either check fails.
        if (telephoneNumber.length() < MIN_LENGTH_NUMBER){
            showMessage(context.getString(R.string.telephone_number_min)
                        + " " + MIN_LENGTH_NUMBER + " "
                        +  context.getString(R.string.chars), R.drawable.delete);
        }else if (telephoneNumber.length() > MAX_LENGTH_NUMBER){
            showMessage(context.getString(R.string.telephone_number_max)
                        + " " + MAX_LENGTH_NUMBER + " "
                        +  context.getString(R.string.chars), R.drawable.delete);
            
        }else {
            // The default is false when StartActivity has stored no flag, which leads to the
            // direct-send path.
            boolean isDual = sharedPreferences.getBoolean(getString(R.string.is_dual_sim_pref), false);

            if (isDual) {
                // Clearing this stops StartActivity's page listener from sending the status SMS
                // again on later page changes.
                editor.putBoolean(BaseFragment.TELEPHONE_NUMBER_CHANGED_PREF, false);
                editor.commit();
                // An smsto: URI with an "sms_body" extra opens a messaging app with the number and
                // text filled in, and the message is sent from there.
                Uri uri = Uri.parse("smsto:" + telephoneNumber);
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", value);
                startActivity(it);
            } else {
                TelephonyInfo.getInstance(getActivity());
                SmsManager smsManager = SmsManager.getDefault();
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The broadcast carries ACTION_SEND, which StartActivity's SmsSendListener hears.
                // The delivery intent is null, so no delivery report is asked for.
                PendingIntent sentPI = PendingIntent.getBroadcast(context, 0, intent, 0);
                smsManager.sendTextMessage(telephoneNumber, null, value, sentPI, null);
            }
        }

    }

    public void call() {
        String telephoneNumber = sharedPreferences.getString(TELEPHONE_NUMBER_PREF, "");
        if (telephoneNumber.length() < MIN_LENGTH_NUMBER) {
            showMessage(getActivity().getString(R.string.telephone_number_min)
                            + " " + MIN_LENGTH_NUMBER + " "
                            + getActivity().getString(R.string.chars));
        } else {
            // The number is at least 10 characters long here, so charAt(1) stays in range.
            char firstCharTelNum = telephoneNumber.charAt(0);
            char secondCharTelNum = telephoneNumber.charAt(1);
            // Examples: "0049..." stays as it is, "049..." becomes "0049...", and "420..." becomes
            // "+420...". The maximum-length check below applies to the stored number, as in
            // sendSms and verifyNumber, not to the prefixed one.
            if (firstCharTelNum == '0'){
                if (secondCharTelNum != '0'){
                    telephoneNumber = "0" +  telephoneNumber; // because start of international form is 00 not 0
                }

            }
            else {
                // when first char of phone number isnt zero, you must add '+' to number
                telephoneNumber =  "+" + telephoneNumber;
            }

            if (sharedPreferences.getString(TELEPHONE_NUMBER_PREF, "").length() > MAX_LENGTH_NUMBER) {
                showMessage(getActivity().getString(R.string.telephone_number_max)
                                + " " + MAX_LENGTH_NUMBER + " "
                                + getActivity().getString(R.string.chars));
            } else {
                Log.i(TAG, "call()");
                // ACTION_CALL dials at once and needs the call permission. A failure such as a
                // SecurityException or a missing dialer is caught and shown as the call_failed
                // message.
                try {
                    String uri = "tel:" + telephoneNumber;
                    Intent callIntent = new Intent(Intent.ACTION_CALL,
                            Uri.parse(uri));
                    startActivity(callIntent);
                } catch (Exception e) {
                    showMessage(getString(R.string.call_failed));
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Uses the same bounds on the stored number as sendSms and call().
     */
    public boolean verifyNumber() {
        String text = sharedPreferences.getString(TELEPHONE_NUMBER_PREF, "");

        if (text.length() >= MIN_LENGTH_NUMBER && text.length() <= MAX_LENGTH_NUMBER) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Returns true for anything Integer.parseInt accepts, including signed text such as "-5". It
     * returns false for "", "1.5" or "3000000000", which is beyond the int range.
     */
    public boolean tryParseInt(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
