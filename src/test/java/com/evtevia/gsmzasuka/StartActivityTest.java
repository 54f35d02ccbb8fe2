/*
 * Checks that StartActivity builds three action-bar tabs over a pager and keeps tab and pager
 * selection in step both ways. It also checks that SIM readiness and dual-SIM state from
 * TelephonyInfo are stored in preferences, and that the activity reopens on the page last shown.
 */
package com.evtevia.gsmzasuka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.telephony.TelephonyManager;

import com.evtevia.gsmzasuka.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void startShowsThreeTabsAndStoresSimState() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowTelephonyManager telephony = shadowOf(
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // Both slots get an IMEI but only slot 0 gets a ready state, so the expected flags are
        // SIM1 ready, SIM2 not ready and dual-SIM true.
        telephony.setImei(0, "356938035643809");
        telephony.setImei(1, "356938035643817");
        telephony.setSimState(0, TelephonyManager.SIM_STATE_READY);

        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ActionBar actionBar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        SharedPreferences prefs = activity.getSharedPreferences(StartActivity.MyPREFERENCES, Context.MODE_PRIVATE);

        assertEquals(3, actionBar.getTabCount());
        assertEquals(activity.getString(R.string.tab_help_text), actionBar.getTabAt(2).getText());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(activity.controllingFragment);
        assertTrue(prefs.getBoolean(activity.getString(R.string.is_sim1_ready_pref), false));
        // The default of true means the assertion proves a stored false, not a missing key.
        assertFalse(prefs.getBoolean(activity.getString(R.string.is_sim2_ready_pref), true));
        assertTrue(prefs.getBoolean(activity.getString(R.string.is_dual_sim_pref), false));

        // Selecting a tab must move the pager, and moving the pager must select the tab.
        actionBar.selectTab(actionBar.getTabAt(2));
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, actionBar.getSelectedNavigationIndex());

        // A second activity in the same run starts on page 1, so the last selected page outlives
        // the activity.
        StartActivity later = Robolectric.setupActivity(StartActivity.class);
        assertEquals(1, ((ViewPager) later.findViewById(R.id.pager)).getCurrentItem());
    }
}
