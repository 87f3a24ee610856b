// Stand-in for the broadcast SDK's ErrorType: the kind of a BroadcastException.
package com.amazonaws.ivs.broadcast;

public enum ErrorType {
    ERROR,
    ERROR_INVALID_STATE,
    ERROR_INVALID_PARAMETER,
    ERROR_NOT_AVAILABLE,
    ERROR_NOT_SUPPORTED,
    ERROR_WRONG_THREAD,
    ERROR_TIMEOUT,
    ERROR_NETWORK,
    ERROR_NETWORK_IO,
    ERROR_CONNECTION_RESET,
    ERROR_CONNECTION_ABORTED,
    ERROR_NOT_CONNECTED;

    /** The type of the given ordinal; an unknown number is a plain ERROR. */
    static ErrorType fromInt(int value) {
        final ErrorType[] types = values();
        return value >= 0 && value < types.length ? types[value] : ERROR;
    }
}
