/*
 * Builds the exceptions for fixed platform-side failures. Each static factory returns a new
 * BroadcastException with source "Platform", platform code 0, a preset ErrorType, a code, and a
 * fixed or lightly formatted detail. Callers throw or report the result themselves; nothing is
 * cached, so each call captures its own stack trace. Only the Stage-lifecycle, wrong-thread and
 * released-connection factories set fatal to true; all others pass false.
 */
package com.amazonaws.ivs.broadcast;

/**
 * Internal utility class for creating well-known errors
 */
final class BroadcastErrors {

    private BroadcastErrors() {
        // non-instantiable
    }

    // ==== Platform / Error ErrorTypes

    static BroadcastException deviceNotReady() {
        // deviceNotReady and sessionNotReady share the detail "Not ready" and
        // ErrorType.ERROR_INVALID_STATE; only the code, 10200 or 10001, separates them.
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.DeviceNotReady, 0, "Not ready", false);
    }

    static BroadcastException sessionNotReady() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.SessionNotReady, 0, "Not ready", false);
    }

    static BroadcastException deviceDescriptorNotValid() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.DeviceDescriptorNotValid, 0, "DeviceDescriptor is not in a valid state", false);
    }

    static BroadcastException deviceNotInValidState() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.DeviceNotInValidState, 0, "Device is not in a valid state", false);
    }

    static BroadcastException stageExchangeTokenAfterDestroyed() {
        // The five Stage-after-destroyed factories mark the error fatal, unlike the device-state
        // errors above; their codes cover 10700 to 10704, three taken from constants and two
        // written as plain numbers.
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.StageExchangeTokenAfterDestroyed, 0, "Calling exchangeToken after Stage is destroyed", true);
    }

    static BroadcastException stageForceNodeAfterDestroyed() {
        // 10703, and 10704 below, have no named constant, so they are not among the @Code values,
        // and a new Platform constant has to avoid both numbers.
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, 10703, 0, "Calling forceNode after Stage is destroyed", true);
    }

    static BroadcastException stageForceReassignmentAfterDestroyed() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, 10704, 0, "Calling forceReassignment after Stage is destroyed", true);
    }

    static BroadcastException stageJoinAfterDestroyed() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.StageJoinAfterDestroyed, 0, "Calling join after Stage is destroyed", true);
    }

    static BroadcastException stageLeaveAfterDestroyed() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.StageLeaveAfterDestroyed, 0, "Calling leave after Stage is destroyed", true);
    }

    static BroadcastException stageWrongThread() {
        // The detail here names the main thread, while wrongThread below names the thread the
        // object was created on; both use ERROR_WRONG_THREAD and fatal true.
        return new BroadcastException("Platform", ErrorType.ERROR_WRONG_THREAD, BroadcastErrorCode.Platform.StageWrongThread, 0, "API called from a thread other than the main thread.", true);
    }

    static BroadcastException deviceTypesMustMatch() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_PARAMETER, BroadcastErrorCode.Platform.DeviceTypesMustMatch, 0, "Device types must match", false);
    }

    static BroadcastException deviceNotAttached() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_PARAMETER, BroadcastErrorCode.Platform.DeviceNotAttached, 0, "Device not attached", false);
    }

    static BroadcastException serviceClassMustExtendSystemCaptureService() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_PARAMETER, BroadcastErrorCode.Platform.ServiceClassMustExtendSystemCaptureService, 0, "serviceClass must extend from SystemCaptureService", false);
    }

    static BroadcastException failedToAttachDevice(String message) {
        // The caller's text is appended after a space with no quoting:
        // failedToAttachDevice("camera") gives "Failed to attach device camera", and a null
        // argument becomes "Failed to attach device null" through string concatenation.
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.FailedToAttachDevice, 0, "Failed to attach device " + message, false);
    }

    static BroadcastException strategyArbiterMultipleStreams() {
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.StrategyArbiterMultipleStreams, 0, "Cannot publish multiple audio or video streams simultaneously", false);
    }

    static BroadcastException notificationRequired() {
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_PARAMETER, BroadcastErrorCode.Platform.NotificationRequired, 0, "Notification required for Android 26 and higher", false);
    }

    static BroadcastException failedToGetPreviewView() {
        // This factory and surfaceSourceFailedToGetPreviewView yield identical details and
        // ErrorType.ERROR; only codes 10007 and 10300 tell them apart.
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.FailedToGetPreviewView, 0, "Failed to get preview view", false);
    }

    static BroadcastException surfaceSourceFailedToGetPreviewView() {
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.SurfaceSourceFailedToGetPreviewView, 0, "Failed to get preview view", false);
    }

    static BroadcastException failedToCreateImageInputSource() {
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.FailedToCreateImageInputSource, 0, "Failed to create image input source", false);
    }

    static BroadcastException failedToCreateScreenCaptureSource() {
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.FailedToCreateScreenCaptureSource, 0, "Failed to create screen capture source", false);
    }

    static BroadcastException failedToCreateAudioCaptureSource() {
        return new BroadcastException("Platform", ErrorType.ERROR, BroadcastErrorCode.Platform.FailedToCreateAudioCaptureSource, 0, "Failed to create audio capture source", false);
    }

    static BroadcastException unableToCreateMixedAudioDevice() {
        // Both mixed-device factories use ERROR_NOT_AVAILABLE; the detail carries no cause and
        // points to logcat instead.
        return new BroadcastException("Platform", ErrorType.ERROR_NOT_AVAILABLE, BroadcastErrorCode.Platform.UnableToCreateMixedAudioDevice, 0, "Unable to create mixed audio device. Check logcat logs for more details.", false);
    }

    static BroadcastException unableToCreateMixedImageDevice() {
        return new BroadcastException("Platform", ErrorType.ERROR_NOT_AVAILABLE, BroadcastErrorCode.Platform.UnableToCreateMixedImageDevice, 0, "Unable to create mixed image device. Check logcat logs for more details.", false);
    }

    static BroadcastException invalidAudioDeviceConfiguration(int numChannels) {
        // The count is printed as given with no range check, so invalidAudioDeviceConfiguration(0)
        // yields a detail ending "(channels=0)".
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_PARAMETER, BroadcastErrorCode.Platform.InvalidAudioDeviceConfiguration, 0, "Invalid AudioDevice configuration parameters (channels=" + numChannels + ")", false);
    }

    static BroadcastException cannotConfigureNonUserAudio(String message) {
        // The argument is placed inside "(type=...)", so passing "X" gives a detail ending
        // "USER_AUDIO (type=X)".
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, BroadcastErrorCode.Platform.CannotConfigureNonUserAudio, 0, "Cannot configure AudioDevice when DeviceType is not USER_AUDIO (type=" + message + ")", false);
    }

    static BroadcastException h265NotSupported() {
        return new BroadcastException("Platform", ErrorType.ERROR_NOT_AVAILABLE, BroadcastErrorCode.Platform.H265NotSupported, 0, "H265 is not supported on this device", false);
    }

    static BroadcastException appendBufferNotSupported() {
        // This is the only factory using ERROR_NOT_SUPPORTED.
        return new BroadcastException("Platform", ErrorType.ERROR_NOT_SUPPORTED, BroadcastErrorCode.Platform.AppendBufferNotSupported, 0, "appendBuffer is not supported on MixedAudioDevices", false);
    }

    static BroadcastException wrongThread() {
        return new BroadcastException("Platform", ErrorType.ERROR_WRONG_THREAD, BroadcastErrorCode.Platform.WrongThread, 0, "Broadcast API called from a thread other than the one it was created on", true);
    }

    static BroadcastException realTimeConnectionReleased() {
        // The code is the plain Platform-range number 10707, so checks on getCode for this error
        // must compare against 10707; RealTime.RealTimeConnectionReleased holds the different
        // value 1311.
        return new BroadcastException("Platform", ErrorType.ERROR_INVALID_STATE, 10707, 0, "RealTimeConnection has been released", true);
    }
}
