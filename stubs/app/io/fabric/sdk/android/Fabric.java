package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric's kit loader, which no package registry here serves: it takes the kits and
 * starts none, so that Splashscreen's set-up runs.
 */
public class Fabric {
    public static void with(Context context, Object... kits) {
    }
}
