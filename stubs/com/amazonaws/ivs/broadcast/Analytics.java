// Stand-in for the broadcast SDK's analytics reporter: this stand-in reports no analytics, so setup does nothing.
package com.amazonaws.ivs.broadcast;

import android.content.Context;

final class Analytics {
    private Analytics() {
    }

    static void setup(Context context) {
    }
}
