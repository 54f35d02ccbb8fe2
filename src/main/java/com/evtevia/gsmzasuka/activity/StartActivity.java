/*
 * Hosts the app's three tabs (settings, controlling, help) in a ViewPager that is kept in step
 * with action-bar tabs, each side moving the other by position. On creation it stores the SIM
 * readiness and dual-SIM flags in the "MyPrefs" preferences, where BaseFragment.sendSms later
 * reads them. Fragments put themselves into the public baseFragment and controllingFragment fields
 * from their own onCreate, and the activity forwards messages, dialog results and page-change SMS
 * requests to them. A send-result receiver is registered in onResume and removed in onPause, so it
 * listens only while the activity is in the foreground.
 */
package com.evtevia.gsmzasuka.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.adapter.TabsPagerAdapter;
import com.evtevia.gsmzasuka.fragment.BaseFragment;
import com.evtevia.gsmzasuka.fragment.ControllingFragment;
import com.evtevia.gsmzasuka.fragment.HelpFragment;
import com.evtevia.gsmzasuka.fragment.SettingsFragment;
import com.evtevia.gsmzasuka.model.SmsSendListener;
import com.evtevia.gsmzasuka.model.TelephonyInfo;

import io.fabric.sdk.android.Fabric;

public class StartActivity extends ActionBarActivity implements ActionBar.TabListener {

    /**
     * Holds this activity so that the anonymous page listener, where this means the listener, can
     * pass it as the Context to sendSms.
     */
    StartActivity activity;
    SettingsFragment settingsFragment;
    HelpFragment helpFragment;
    /**
     * Set by ControllingFragment.onCreate and null until then; onFinishEditDialog dereferences it
     * without a check.
     */
    public ControllingFragment controllingFragment;
    /**
     * Only its window token is used, to hide the soft keyboard when leaving the first page; while
     * it is null the keyboard is left alone.
     */
    public EditText editTextSettingsFragment;
    private ViewPager viewPager;
    SharedPreferences prefs;
    protected SharedPreferences.Editor editor;
    private TabsPagerAdapter mAdapter;
    private ActionBar actionBar;
    SmsSendListener smsSendListener;

    /**
     * Both keys have the same values as BaseFragment's constants, so the activity and the
     * fragments read and write the same preference entries.
     */
    public static final String TELEPHONE_NUMBER_CHANGED_PREF = "numberChanged";
    public static final String LANGUAGE_CHANGED_PREF = "language_changed";

    /**
     * Overwritten by every BaseFragment in its onCreate, so it points at the most recently created
     * one, including ControllingFragment through its super.onCreate call.
     */
    public BaseFragment baseFragment;
    /**
     * Must equal BaseFragment.MyPREFERENCES, because both sides open the preference file by this
     * name.
     */
    public static final String MyPREFERENCES = "MyPrefs";

    private static final String TAG = "Start Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_start);

        activity = this;
        prefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);
        editor = prefs.edit();

        // info about SIM cards

        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(this);
        telephonyInfo.getImeiSIM1();
        telephonyInfo.getImeiSIM2();
        boolean isSIM1Ready = telephonyInfo.isSIM1Ready();
        boolean isSIM2Ready = telephonyInfo.isSIM2Ready();
        boolean isDualSim = telephonyInfo.isDualSIM();

        // These are written again on every onCreate so that they follow the current SIM state, and
        // commit writes them synchronously before any fragment can read them.
        editor.putBoolean(getString(R.string.is_sim2_ready_pref), isSIM2Ready);
        editor.putBoolean(getString(R.string.is_sim1_ready_pref), isSIM1Ready);
        editor.putBoolean(getString(R.string.is_dual_sim_pref), isDualSim);
        editor.commit();

        settingsFragment = new SettingsFragment();
        helpFragment = new HelpFragment();

        // The tab position is used directly as the pager index and the other way round, so this
        // order is taken as the page order of the adapter.
        String[] tabs = {getString(R.string.tab_settings_text), getString(R.string.tab_controlling_text),
            getString(R.string.tab_help_text)};

        viewPager = (ViewPager) findViewById(R.id.pager);
        actionBar = getSupportActionBar();
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        // adapter to pagerView
        viewPager.setAdapter(mAdapter);
        actionBar.setHomeButtonEnabled(false);
        // configure action bar - tabs
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // adding tabs
        for (String tab_name : tabs) {
            actionBar.addTab(actionBar.newTab().setText(tab_name)
                .setTabListener(this));
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageSelected(int position) {

                // When both flags are set, every page change asks for device status by SMS,
                // provided the stored number is 10 to 15 characters long. Only the dual-SIM path
                // of sendSms clears the number-changed flag.
                if (prefs.getBoolean(TELEPHONE_NUMBER_CHANGED_PREF, false)
                    && prefs.getBoolean(LANGUAGE_CHANGED_PREF, false)) {
                    if (baseFragment != null && baseFragment.verifyNumber()) {
                        baseFragment.sendSms(activity, getString(R.string.sms_info));
                    }
                }
                viewPager.requestFocus();
                // Page 0 is the settings page, so moving to any other page hides the keyboard that
                // its edit field may have opened.
                if (position != 0 && editTextSettingsFragment != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTextSettingsFragment.getWindowToken(), 0);
                }

                // Selecting the tab calls onTabSelected, which sets the pager to this same
                // position.
                actionBar.setSelectedNavigationItem(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        prefs = getSharedPreferences(MyPREFERENCES, MODE_PRIVATE);

        // if app is opened first time, open "settings" fragment !
        if (prefs.getBoolean(getString(R.string.first_start_pref), true)) {

            editor = prefs.edit(); // Creating an editor
            editor.putBoolean(getString(R.string.first_start_pref), false);
            editor.commit();
        } else {

            actionBar.setSelectedNavigationItem(1);
        }
        brandGlowEffect(this, this.getResources().getColor(R.color.red_default_color));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        // A new receiver is made on each resume. It listens for ACTION_SEND, the action of the
        // sent intent that BaseFragment.sendSms attaches on the single-SIM path.
        smsSendListener = new SmsSendListener(getString(R.string.sms_send_message));
        registerReceiver(smsSendListener, new IntentFilter(Intent.ACTION_SEND));
        Log.i(TAG, "register receiver");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(smsSendListener);
        Log.i(TAG, "unregister receiver");
    }


    /**
     * Passes the text chosen in the minutes dialog to the controlling fragment, which must already
     * have been created.
     */
    public void onFinishEditDialog(String s) {
        controllingFragment.onFinishEditDialog(s);

    }


    /**
     * Looks up the platform's overscroll drawables by name. getIdentifier returns 0 when a name
     * does not exist, so each tint is skipped on platforms without that drawable. SRC_ATOP
     * recolours the drawable's visible pixels with brandColor. No mutate() is called, so the
     * filter is set on the drawable state that is shared through the resource cache.
     */
    static void brandGlowEffect(Context context, int brandColor) {
        Resources resources = context.getResources();
        //glow
        int glowDrawableId = resources.getIdentifier(
                "overscroll_glow", "drawable", "android");
        if (glowDrawableId > 0) {
            Drawable androidGlow = ContextCompat.getDrawable(context, glowDrawableId);
            androidGlow.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
        }
        //edge
        int edgeDrawableId = resources.getIdentifier(
                "overscroll_edge", "drawable", "android");
        if (edgeDrawableId > 0) {
            Drawable androidEdge = ContextCompat.getDrawable(context, edgeDrawableId);
            androidEdge.setColorFilter(brandColor, PorterDuff.Mode.SRC_ATOP);
        }
    }


    @Override
    public void onTabReselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab,
                              FragmentTransaction fragmentTransaction) {
        // Moves the pager to the tab that was tapped; the page listener then selects that same tab
        // again.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab,
                                FragmentTransaction fragmentTransaction) {
    }


    /**
     * Does nothing when no BaseFragment has been created yet.
     */
    public void showMessage(String message, int drawableIcon) {
        if (baseFragment != null) {
            baseFragment.showMessage(message, drawableIcon);
        }

    }

    public void showMessage(String message) {
        if (baseFragment != null) {
            baseFragment.showMessage(message);
        }
    }


}
