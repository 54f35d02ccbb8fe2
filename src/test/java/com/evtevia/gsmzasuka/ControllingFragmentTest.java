/*
 * Robolectric tests that drive the controlling page of StartActivity with long presses and clicks.
 * They check what leaves the app: the SMS recorded by the shadow SmsManager, started intents,
 * toasts and stored preferences. Each test stores a telephone number in the shared preferences
 * before building the activity, because the page reads it from there. A @Before hook clears the
 * last sent message, so an assertNull on lastSms shows that the test sent none. Work posted by the
 * page runs only when the main looper is idled, which the helpers do after each press.
 */
package com.evtevia.gsmzasuka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevia.gsmzasuka.activity.StartActivity;
import com.evtevia.gsmzasuka.fragment.BaseFragment;
import com.evtevia.gsmzasuka.fragment.TimeDialogFragment;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControllingFragmentTest {

    private static final String NUMBER = "420123456789";

    private StartActivity activity;
    private View page;

    /**
     * This is the same preference file the fragments use through BaseFragment.MyPREFERENCES, so
     * values put here reach the app.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BaseFragment.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Before
    public void forgetSentSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    /**
     * Commits the number before setupActivity so the page sees it when it is created. Calling it
     * again builds a new activity and replaces page.
     */
    private void start(String number) {
        prefs().edit().putString(BaseFragment.TELEPHONE_NUMBER_PREF, number).commit();
        activity = Robolectric.setupActivity(StartActivity.class);
        page = activity.controllingFragment.getView();
    }

    /**
     * Idling the main looper after the press runs anything the press posted, such as a dialog
     * transaction or a toast.
     */
    private void longPress(int id) {
        page.findViewById(id).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /**
     * Toasts use a custom layout, so their text and icon are read from the R.id.text and
     * R.id.image_view_toast views.
     */
    private String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private int toastIcon() {
        ImageView icon = (ImageView) ShadowToast.getLatestToast().getView().findViewById(R.id.image_view_toast);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private Fragment shownDialog() {
        return activity.getSupportFragmentManager().findFragmentByTag("tag");
    }

    @Test
    public void commandButtonsSendTheirSmsToTheStoredNumber() {
        start(NUMBER);
        // Parallel arrays: the button at index i must send the string at commands[i].
        int[] buttons = {R.id.btn_stav, R.id.btn_re_on, R.id.btn_re_off, R.id.btn_restart};
        int[] commands = {R.string.sms_info, R.string.sms_re_on, R.string.sms_re_off, R.string.sms_restart};
        for (int i = 0; i < buttons.length; i++) {
            longPress(buttons[i]);
            assertEquals(NUMBER, lastSms().getDestinationAddress());
            assertEquals(activity.getString(commands[i]), lastSms().getText());
        }
    }

    @Test
    public void dualSimSendsThroughMessagingApp() {
        // An IMEI on slot 1 makes TelephonyInfo report dual-SIM. The page then hands the text to a
        // messaging app through an ACTION_SENDTO intent instead of SmsManager.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setImei(1, "356938035643817");
        start(NUMBER);
        longPress(R.id.btn_re_off);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:" + NUMBER, sent.getDataString());
        assertEquals(activity.getString(R.string.sms_re_off), sent.getStringExtra("sms_body"));
        assertNull(lastSms());
    }

    @Test
    public void numberOfWrongLengthGivesToastAndNoSms() {
        // Nine digits is below the 10-character minimum. The 16-digit number tried next is above
        // the 15-character maximum.
        start("420123456");
        longPress(R.id.btn_stav);
        assertEquals(activity.getString(R.string.telephone_number_min) + " 10 " + activity.getString(R.string.chars), toastText());
        assertEquals(R.drawable.delete, toastIcon());
        start("4201234567890123");
        longPress(R.id.btn_stav);
        assertEquals(activity.getString(R.string.telephone_number_max) + " 15 " + activity.getString(R.string.chars), toastText());
        assertNull(lastSms());
    }

    @Test
    public void onForMinutesPadsOrAsksForMinutes() {
        start(NUMBER);
        TextView minutes = (TextView) page.findViewById(R.id.txv_minutes_controlling_fragment);
        // A single digit is left-padded to three, so 5 goes out as 005 after the ON command.
        minutes.setText("5");
        longPress(R.id.btn_re_on_for_time);
        assertEquals(activity.getString(R.string.sms_re_on) + " 005", lastSms().getText());

        // With non-numeric text, a click on the frame only clears the field and shows no dialog.
        // Once the field is empty, both a long press and a click open TimeDialogFragment.
        minutes.setText("x");
        page.findViewById(R.id.frame_layout_re_on_for).performClick();
        assertEquals("", minutes.getText().toString());
        assertNull(shownDialog());

        longPress(R.id.btn_re_on_for_time);
        assertTrue(shownDialog() instanceof TimeDialogFragment);
        ((TimeDialogFragment) shownDialog()).dismiss();
        page.findViewById(R.id.frame_layout_re_on_for).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownDialog() instanceof TimeDialogFragment);
    }

    @Test
    public void timeDialogCarriesAndHandsMinutesToControllingPage() {
        start(NUMBER);
        // The dialog is shown directly under the tag the page uses. Its pickers are then reached
        // from the root view of its OK button.
        TimeDialogFragment dialog = new TimeDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "tag");
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().findViewById(R.id.btn_ok).getRootView();
        NumberPicker hundreds = (NumberPicker) root.findViewById(R.id.numberPicker_hundred);
        NumberPicker tens = (NumberPicker) root.findViewById(R.id.numberPicker_ten);
        NumberPicker ones = (NumberPicker) root.findViewById(R.id.numberPicker);
        // The pickers hold hundreds, tens and ones. From 190, ones wrapping from 9 to 0 carries
        // into tens (9 to 0), which carries into hundreds (1 to 2), giving 200.
        hundreds.setValue(1);
        tens.setValue(9);
        ones.setValue(0);
        dialog.onValueChange(ones, 9, 0);
        assertEquals(2, hundreds.getValue());
        assertEquals(0, tens.getValue());
        assertEquals(0, ones.getValue());
        // From 200 with tens set to 0 and ones to 7, a reported tens wrap from 9 to 0 raises
        // hundreds by one, so the total reads 307.
        tens.setValue(0);
        ones.setValue(7);
        dialog.onValueChange(tens, 9, 0);
        assertEquals(307, hundreds.getValue() * 100 + tens.getValue() * 10 + ones.getValue());

        // OK stores the total as an int preference and writes it into the minutes field of the
        // controlling page.
        root.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(307, prefs().getInt(BaseFragment.MINUTES_TO_SET_PREF, 0));
        assertEquals("307", ((TextView) page.findViewById(R.id.txv_minutes_controlling_fragment)).getText().toString());
    }

    @Test
    public void temperatureShowsDegreesAndSendsTwoDigits() {
        start(NUMBER);
        ((SeekBar) page.findViewById(R.id.seek_temperature)).setProgress(2);
        assertEquals("5\u00B0", ((TextView) page.findViewById(R.id.text_view_temperature)).getText().toString());
        assertEquals(2, prefs().getInt(activity.getString(R.string.seek_temp_pref), 0));
        longPress(R.id.btn_temperature);
        assertEquals(activity.getString(R.string.sms_temperature) + " 05", lastSms().getText());
        ((SeekBar) page.findViewById(R.id.seek_temperature)).setProgress(7);
        longPress(R.id.btn_temperature);
        assertEquals(activity.getString(R.string.sms_temperature) + " 10", lastSms().getText());
    }

    @Test
    public void callsDialTheNumberWithItsPrefix() {
        start(NUMBER);
        // Drop call first shows a toast about ending after 3 rings, then dials with ACTION_CALL.
        // In these examples 420… is dialled as +420… and 049… as 0049….
        longPress(R.id.btn_drop_call);
        assertEquals(activity.getString(R.string.after) + " 3 " + activity.getString(R.string.ringings_end_call), toastText());
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+" + NUMBER, call.getDataString());

        start("049123456789");
        longPress(R.id.btn_eavesdropping);
        assertEquals("tel:0049123456789", shadowOf(activity).getNextStartedActivity().getDataString());

        // The length limits also guard calls: a 6-digit or 16-digit number shows the limit toast
        // and starts no activity.
        start("420123");
        longPress(R.id.btn_drop_call);
        assertEquals(activity.getString(R.string.telephone_number_min) + " 10 " + activity.getString(R.string.chars), toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());

        start("4201234567890123");
        longPress(R.id.btn_eavesdropping);
        assertEquals(activity.getString(R.string.telephone_number_max) + " 15 " + activity.getString(R.string.chars), toastText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendResultShowsToastAndClearsNumberChanged() throws Exception {
        start(NUMBER);
        longPress(R.id.btn_stav);
        // The SMS's sent PendingIntent is fired by hand with each result code to drive the page's
        // send-result handling.
        PendingIntent sent = lastSms().getSentIntent();

        // The number-changed flag is set first so the test can see RESULT_OK clear it.
        prefs().edit().putBoolean(StartActivity.TELEPHONE_NUMBER_CHANGED_PREF, true).commit();
        sent.send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sms_send_message), toastText());
        assertEquals(R.drawable.ok, toastIcon());
        assertFalse(prefs().getBoolean(StartActivity.TELEPHONE_NUMBER_CHANGED_PREF, true));

        // Parallel arrays: each SmsManager failure code must give its own message with the delete
        // icon.
        int[] codes = {SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_RADIO_OFF,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_NO_SERVICE};
        int[] messages = {R.string.SMS_fail_generic_failure, R.string.SMS_fail_radio_OFF,
                R.string.SMS_fail_null_PDU, R.string.SMS_fail_no_service};
        for (int i = 0; i < codes.length; i++) {
            sent.send(activity, codes[i], null);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(activity.getString(messages[i]), toastText());
            assertEquals(R.drawable.delete, toastIcon());
        }

        // With the language-changed flag set, RESULT_OK shows a different message and clears that
        // flag.
        prefs().edit().putBoolean(StartActivity.LANGUAGE_CHANGED_PREF, true).commit();
        sent.send(activity, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.extra_SMS_stav_send), toastText());
        assertFalse(prefs().getBoolean(StartActivity.LANGUAGE_CHANGED_PREF, true));
    }
}
