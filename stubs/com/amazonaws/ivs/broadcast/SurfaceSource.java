// Stand-in for the broadcast SDK's SurfaceSource: an image device the app draws into through a Surface.
package com.amazonaws.ivs.broadcast;

public abstract class SurfaceSource extends ImageDevice implements Releasable {
    SurfaceSource(Descriptor descriptor, long handle, boolean rotatesOnConfigurationChanges) {
        super(descriptor, handle, rotatesOnConfigurationChanges);
    }
}
