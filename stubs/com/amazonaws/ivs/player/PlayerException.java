// Stand-in for the IVS player SDK's PlayerException: why a stream could not be played.
package com.amazonaws.ivs.player;

public class PlayerException extends Exception {
    public PlayerException(String message) {
        super(message);
    }
}
