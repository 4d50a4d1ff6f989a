// Stand-in for Crashlytics' com.crashlytics.android.Crashlytics: a plain stand-in kit; crashes are not
// reported anywhere.
package com.crashlytics.android;

public class Crashlytics {
}
