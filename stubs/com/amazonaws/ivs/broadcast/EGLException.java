// Stand-in for the broadcast SDK's EGLException: an EGL failure with its message and EGL error code.
package com.amazonaws.ivs.broadcast;

class EGLException extends Exception {
    final int code;

    EGLException(String message, int code) {
        super(message);
        this.code = code;
    }
}
