// Stand-in for the SafeDK SDK (not served): nothing to do before the application starts.
package com.safedk.android.internal;

import android.content.Context;

public class DexBridge {
    public static void appClassOnCreateBefore(Context context) {
    }
}
