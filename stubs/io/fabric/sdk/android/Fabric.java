/*
 * Stand-in for the Fabric crash-reporting SDK, which no registry here serves. Starting it with
 * kits does nothing: no crash is reported anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Ignores its arguments and returns a new object on each call; the real Fabric.with
     * initializes the kits and keeps one shared instance.
     */
    public static Fabric with(Context context, Object... kits) {
        return new Fabric();
    }
}
