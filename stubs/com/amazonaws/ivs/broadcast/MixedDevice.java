// Stand-in for the broadcast SDK's MixedDevice: a device that mixes the output of its sources.
package com.amazonaws.ivs.broadcast;

import java.util.List;

public interface MixedDevice<S> {
    List<S> getSources();

    void addSource(S source);

    void removeSource(S source);
}
