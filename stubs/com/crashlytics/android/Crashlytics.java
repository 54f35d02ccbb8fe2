/*
 * Stand-in for the Crashlytics kit of the Fabric crash-reporting SDK, which no registry here
 * serves. It reports nothing.
 */
package com.crashlytics.android;

/**
 * Has no members, unlike the real Crashlytics kit, which offers static logging methods such as
 * logException.
 */
public class Crashlytics {
}
