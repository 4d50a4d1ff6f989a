// Stand-in for Fabric's io.fabric.sdk.android.Fabric: a plain stand-in; starting kits does nothing here.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
