// Stand-in for the broadcast SDK's Releasable: an object that frees its resources on release().
package com.amazonaws.ivs.broadcast;

public interface Releasable {
    void release();
}
