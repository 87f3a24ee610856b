package com.amazonaws.ivs.broadcast;

import java.util.Locale;

/**
 * An error originating either from the Broadcast SDK, the platform, or the
 * RealTime SDK. Identify the specific cause using {@link #getCode()} and associate
 * the exception with one part of the SDK using {@link #getError()} and {@link #getSource()} (respectively).
 * The {@link BroadcastErrorCode} constants can be used to inspect the error code directly.
 */
public final class BroadcastException extends RuntimeException {
    private final String source;
    private final ErrorType errorType;
    /**
     * This holds only the detail text. getMessage() returns the formatted string built in the
     * constructor.
     */
    private final String message;
    private final int code;
    private final int platformCode;
    private final boolean fatal;
    /**
     * The error which caused this exception
     */
    public ErrorType getError() {
        return errorType;
    }

    /**
     * @return The code associated with the specific error. Useful when you are inspecting errors directly
     * without access to this Exception object.
     */
    public int getCode() {
        return code;
    }

    /**
     * @return The human-readable description of the context related to the exception
     */
    public String getDetail() {
        return message;
    }

    /**
     * @return The same value as {@link #getCode()}.
     * @deprecated Use {@link #getCode()} instead.
     */
    @Deprecated
    public int getUid() {
        return code;
    }

    /**
     * @return The platform-specific code associated with this {@link BroadcastException}
     */
    public int getPlatformCode() {
        return platformCode;
    }

    /**
     * The source of this exception
     */
    public String getSource() { return source; }

    /**
     * @return True when the error is fatal.
     */
    public boolean isFatal() {
        return fatal;
    }

    @Override
    public String toString() {
        // Locale.US keeps %d in ASCII digits whatever the default locale is. Unlike getMessage(),
        // this string leaves out the error type and the fatal flag.
        return String.format(Locale.US, "Error is: %s; code=%d; platformCode=%d; source=%s", message, code, platformCode, source);
    }



    /**
     * Int error types are mapped through ErrorType.fromInt, and overloads without a platformCode
     * pass 0.
     */
    BroadcastException(String source, int errorType, int code, String message, boolean fatal) {
        this(source, ErrorType.fromInt(errorType), code, 0, message, fatal);
    }

    BroadcastException(String source, int errorType, int code, int platformCode, String message, boolean fatal) {
        this(source, ErrorType.fromInt(errorType), code, platformCode, message, fatal);
    }

    BroadcastException(String source, ErrorType errorType, int code, String message, boolean fatal) {
        this(source, errorType, code, 0, message, fatal);
    }

    BroadcastException(String source, ErrorType errorType, int code, int platformCode, String message, boolean fatal) {
        // platformCode comes before code. A fatal Platform error with code 10706 reads "[FATAL]
        // [Platform] ... (0 - 10706): ...".
        super(String.format(Locale.US, "[%s] [%s] %s (%d - %d): %s", fatal ? "FATAL" : "ERR", source, errorType, platformCode, code, message));
        this.source = source;
        this.errorType = errorType;
        this.message = message;
        this.code = code;
        this.platformCode = platformCode;
        this.fatal = fatal;
    }
}
