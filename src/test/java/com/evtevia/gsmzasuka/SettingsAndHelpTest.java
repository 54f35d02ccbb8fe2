/*
 * Robolectric tests for the settings and help pages, and for the flags that make StartActivity
 * send an info SMS. Pages are found by fragment type in the support FragmentManager, and their
 * views are read by id. Language buttons store a code and relabel every page and tab, and when a
 * number is stored they also send the info text. Pending number or language changes send that SMS
 * when the pager moves to the controlling page.
 */
package com.evtevia.gsmzasuka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.gsmzasuka.activity.StartActivity;
import com.evtevia.gsmzasuka.fragment.AboutDialogFragment;
import com.evtevia.gsmzasuka.fragment.BaseFragment;
import com.evtevia.gsmzasuka.fragment.HelpFragment;
import com.evtevia.gsmzasuka.fragment.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndHelpTest {

    private static final String NUMBER = "420123456789";

    private StartActivity activity;
    private ViewPager pager;

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(BaseFragment.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Before
    public void forgetSentSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    private void start() {
        activity = Robolectric.setupActivity(StartActivity.class);
        pager = (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * Returns the view of the first attached fragment of the given type, or null when no such
     * fragment is attached.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private View settingsPage() {
        return page(SettingsFragment.class);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String toastText() {
        return text(ShadowToast.getLatestToast().getView(), R.id.text);
    }

    private String lastSmsText() {
        SmsManager smsManager = SmsManager.getDefault();
        return shadowOf(smsManager).getLastSentTextMessageParams() == null ? null
                : shadowOf(smsManager).getLastSentTextMessageParams().getText();
    }

    /**
     * Idling the main looper after the click runs work the click posted, such as showing a dialog.
     */
    private void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneNumberIsStoredAndComesBack() {
        start();
        EditText field = (EditText) settingsPage().findViewById(R.id.editText_phoneNumber);
        // Focusing the field shows a hint toast. Typing in two steps checks that the stored value
        // follows every edit, not only the first, and that the number is marked as changed.
        field.requestFocus();
        assertEquals(activity.getString(R.string.set_number_with_dialling_code), toastText());
        field.setText("4");
        field.append("20123456789");
        assertEquals(NUMBER, prefs().getString(BaseFragment.TELEPHONE_NUMBER_PREF, ""));
        assertTrue(prefs().getBoolean(StartActivity.TELEPHONE_NUMBER_CHANGED_PREF, false));

        // A fresh activity on page 0 must read the stored number back into the field.
        start();
        pager.setCurrentItem(0);
        assertEquals(NUMBER, text(settingsPage(), R.id.editText_phoneNumber));
    }

    @Test
    public void languageButtonsSwitchTextsAndSendInfoSms() {
        start();
        // With no number stored, the language switch sends no SMS.
        click(settingsPage().findViewById(R.id.btn_german));
        assertEquals("de", prefs().getString(BaseFragment.LANGUAGE_CHOSEN_PREF, ""));
        assertNull(lastSmsText());

        prefs().edit().putString(BaseFragment.TELEPHONE_NUMBER_PREF, NUMBER).commit();
        click(settingsPage().findViewById(R.id.btn_czech));
        assertEquals("cs", prefs().getString(BaseFragment.LANGUAGE_CHOSEN_PREF, ""));
        assertTrue(prefs().getBoolean(StartActivity.LANGUAGE_CHANGED_PREF, false));
        // The Czech texts are compared as literals, which proves the resources were reloaded in
        // the new locale on the settings page, the controlling page and the tab titles.
        assertEquals("Jazyk změněn", toastText());
        assertEquals("O aplikaci", text(settingsPage(), R.id.btn_about));
        assertEquals("Vypnout", text(activity.controllingFragment.getView(), R.id.btn_re_off));
        assertEquals("Nápověda", activity.getSupportActionBar().getTabAt(2).getText());
        assertEquals(activity.getString(R.string.sms_info), lastSmsText());

        click(settingsPage().findViewById(R.id.btn_english));
        assertEquals("Controlling", activity.getSupportActionBar().getTabAt(1).getText());
    }

    @Test
    public void numberAndLanguageChangedSendInfoSmsOnPageChange() {
        // A number and both change flags are stored before the activity starts. No SMS goes out at
        // start, only when the pager moves to page 1.
        prefs().edit().putString(BaseFragment.TELEPHONE_NUMBER_PREF, NUMBER)
                .putBoolean(StartActivity.TELEPHONE_NUMBER_CHANGED_PREF, true)
                .putBoolean(StartActivity.LANGUAGE_CHANGED_PREF, true).commit();
        start();
        assertNull(lastSmsText());
        pager.setCurrentItem(1);
        assertEquals(activity.getString(R.string.sms_info), lastSmsText());
    }

    @Test
    public void aboutOpensFromSettingsAndHelp() {
        start();
        click(settingsPage().findViewById(R.id.btn_about));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof AboutDialogFragment);

        start();
        pager.setCurrentItem(2);
        ListView list = (ListView) page(HelpFragment.class).findViewById(R.id.listView);
        // The About entry is the last item of the help list, so its position is the count minus
        // one.
        int about = list.getCount() - 1;
        list.performItemClick(list.getAdapter().getView(about, null, list), about, about);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tag") instanceof AboutDialogFragment);
    }

    @Test
    public void helpListShowsTitlesTextsNumberAndLanguage() {
        // German is chosen before start and no number is stored. So of the 11 items, item 0 holds
        // the first command's title and help, item 8 shows the unknown-number text and item 9
        // names the language.
        prefs().edit().putString(BaseFragment.LANGUAGE_CHOSEN_PREF, "de").commit();
        start();
        pager.setCurrentItem(2);
        ListView list = (ListView) page(HelpFragment.class).findViewById(R.id.listView);
        assertEquals(11, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(activity.getString(R.string.btn_stav_text), text(first, R.id.txv_help_fragment_title));
        assertEquals(activity.getString(R.string.help_STAV_text), text(first, R.id.txv_help_fragment_text));
        assertEquals(activity.getString(R.string.unknown_telephone_number),
                text(list.getAdapter().getView(8, null, list), R.id.txv_help_fragment_text));
        assertEquals("Deutsch", text(list.getAdapter().getView(9, null, list), R.id.txv_help_fragment_text));
    }
}
