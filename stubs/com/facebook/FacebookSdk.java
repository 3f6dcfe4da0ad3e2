// Stand-in for the Facebook SDK entry point, which is not built here. Initializing does nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
    }
}
