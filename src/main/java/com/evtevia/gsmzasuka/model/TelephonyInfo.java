/*
 * Keeps one shared instance of SIM details. Each getInstance call overwrites its fields from the
 * telephony service for slots 0 and 1, so a reference taken earlier sees the values of the latest
 * call.
 */
package com.evtevia.gsmzasuka.model;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * IMEI and SIM state of both SIM slots, read from the platform TelephonyManager on every
 * getInstance call. The phone counts as dual-SIM when the second slot answers with an IMEI.
 */
public final class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private String imeiSIM1;
    private String imeiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        telephonyInfo.imeiSIM1 = telephonyManager.getImei(0);
        telephonyInfo.imeiSIM2 = telephonyManager.getImei(1);
        // A slot counts as ready only in SIM_STATE_READY; an absent, locked or any other state
        // gives false.
        telephonyInfo.isSIM1Ready = telephonyManager.getSimState(0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = telephonyManager.getSimState(1) == TelephonyManager.SIM_STATE_READY;
        return telephonyInfo;
    }

    public String getImeiSIM1() {
        return imeiSIM1;
    }

    public String getImeiSIM2() {
        return imeiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        // Rests only on slot 1 giving a non-null IMEI, whatever the SIM states are.
        return imeiSIM2 != null;
    }
}
