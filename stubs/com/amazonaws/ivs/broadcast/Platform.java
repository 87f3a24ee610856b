// Stand-in for the broadcast SDK's native library loader: the native core is the Robolectric shadows in this folder, so nothing is loaded.
package com.amazonaws.ivs.broadcast;

final class Platform {
    private Platform() {
    }

    static void loadBroadcastLibrary() {
    }
}
