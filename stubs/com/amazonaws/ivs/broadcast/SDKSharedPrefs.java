// Stand-in for the broadcast SDK's shared preferences: one private preferences file for the SDK's own values.
package com.amazonaws.ivs.broadcast;

import android.content.Context;
import android.content.SharedPreferences;

final class SDKSharedPrefs {
    private SDKSharedPrefs() {
    }

    static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("broadcast_sdk", Context.MODE_PRIVATE);
    }
}
