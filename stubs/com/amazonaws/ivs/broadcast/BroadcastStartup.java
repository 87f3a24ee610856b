// Stand-in for the broadcast SDK's start-up hook: the stand-in's core needs no preparation.
package com.amazonaws.ivs.broadcast;

final class BroadcastStartup {
    private BroadcastStartup() {
    }

    static void prepare() {
    }
}
