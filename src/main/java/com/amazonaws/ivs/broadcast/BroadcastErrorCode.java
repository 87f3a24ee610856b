/*
 * Defines the integer codes that BroadcastException.getCode reports, split by origin into five
 * nested holder classes: Broadcast, Platform, RTMP, RealTime and Net. Neither the outer class nor
 * any group can be instantiated; they only namespace public static final int values. The nested
 * @Code annotation lists these values through androidx @IntDef, so Android lint can check that an
 * int marked @Code holds one of them, and SOURCE retention means the compiler drops the
 * annotation. The value ranges of the five groups do not overlap (Net 201–663, RealTime 1000–1605,
 * RTMP 3007–3300, Platform 10000–10706, Broadcast 20004–42101), so a code alone identifies its
 * group.
 */
package com.amazonaws.ivs.broadcast;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A class of constants grouping the {@link BroadcastException} error/warning codes returned by
 * {@link BroadcastException#getCode()}.
 *
 * Platform {@link BroadcastException} codes can be found on {@link Platform} and RealTime
 * {@link BroadcastException} error codes can be found on {@link RealTime}. Broadcast {@link BroadcastException}
 * codes can be found on {@link Broadcast}, RTMP codes on {@link RTMP} and network codes on {@link Net}.
 */
public final class BroadcastErrorCode {

    private BroadcastErrorCode() { /* Non-instantiable */ }

    /**
     * Broadcast {@link BroadcastException} error details.
     */
    public static final class Broadcast {
        /**
         * Broadcast codes span 20004 to 42101 and are declared in no numeric order, so a
         * constant's position and its neighbours say nothing about its value; always look up the
         * number. Each is a compile-time constant that Java copies into any class that reads it,
         * so a changed value only reaches callers once they are recompiled, and apps comparing
         * getCode against a stored number will see the new value. The mixer values here run 20232,
         * 20231, 20230, highest first.
         */
        public static final int MixerSampleIgnoredNoSlot                    = 20232;
        public static final int MixerRemoveSlotNotFound                     = 20231;
        public static final int MixerAddSlotNameAlreadyExists               = 20230;
        /**
         * The two connection-test values, 20301 and 20302, are declared highest first, like the
         * mixer run above.
         */
        public static final int ConnectionTestSessionCanceled               = 20302;
        public static final int ConnectionTestSessionBandwidthTooLow        = 20301;
        /**
         * The 204xx block holds 20400 to 20403, written in descending order from 20403 down to
         * 20400.
         */
        public static final int NetworkConnectionLost                       = 20403;
        public static final int StopFailedToComplete                        = 20402;
        public static final int LatencyThresholdReached                     = 20401;
        public static final int BadSyncSample                               = 20400;
        /**
         * 20004 is the only Broadcast value below 20100 and stands apart from the 2010x session
         * block that follows.
         */
        public static final int AudioMixerMissingData                       = 20004;
        /**
         * The 2010x session block covers 20100 to 20105 with each number once, but 20104 and 20105
         * are declared first and the rest run downward from 20103, so check all six before adding
         * another session value.
         */
        public static final int BroadcastSessionEndpointOrKeyTooLong        = 20104;
        public static final int BroadcastSessionInvalidScheme               = 20105;
        public static final int BroadcastSessionMetadataTooLarge            = 20103;
        public static final int BroadcastSessionAlreadyStreaming            = 20102;
        public static final int BroadcastSessionNotStreaming                = 20101;
        public static final int BroadcastSessionNotReady                    = 20100;
        /**
         * The 215xx values are split across the list: 21500, 21501 and 21504 sit here, while 21503
         * and 21505 follow after the 217xx embed-message block, so search the whole class before
         * choosing a new 215xx number.
         */
        public static final int NetConnectionConnectFailed                  = 21500;
        public static final int NetStreamPublishFailed                      = 21501;
        public static final int CouldNotDeterminePort                       = 21504;
        /**
         * The embed-message block, 21700 through 21703, is one of the few runs declared in
         * ascending order.
         */
        public static final int EmbedMessagePayloadEmpty                    = 21700;
        public static final int EmbedMessagePayloadTooLarge                 = 21701;
        public static final int EmbedMessageInvalidRepeatCount              = 21702;
        public static final int EmbedMessageRateLimitExceeded               = 21703;
        public static final int InvalidPort                                 = 21505;
        public static final int InvalidScheme                               = 21503;
        /**
         * 21600 is the only value in the 216xx hundred.
         */
        public static final int AudioStatsNoData                            = 21600;
        /**
         * 21200 opens the 212xx hundred; the image-buffer values further down use 21250 to 21258
         * in the same hundred, so the two share a prefix of digits but never a number.
         */
        public static final int BackgroundVideoNoValidImagesReceived        = 21200;
        /**
         * The 213xx hundred is shared by the codec-discovery values 21300, 21302 and 21303 and the
         * video-encoder-validator values 21304 to 21307 declared a few lines later; together they
         * hold 21300 and 21302 through 21307 with no repeat.
         */
        public static final int CodecDiscoveryDeviceConfigDisabledChannel   = 21302;
        public static final int CodecDiscoveryDeviceConfigDisabledDevice    = 21303;
        public static final int CodecDiscoveryDeviceConfigKeyMissing        = 21300;
        /**
         * The audio-session values are the contiguous run 21100 to 21105 plus 21199 at the top of
         * the hundred; they are declared from 21199 downward.
         */
        public static final int AudioSessionGeneric                         = 21199;
        public static final int AudioSessionDeviceNotInitialized            = 21105;
        public static final int AudioSessionNotAvailable                    = 21104;
        public static final int AudioSessionTimeout                         = 21103;
        public static final int AudioSessionIllegalArgument                 = 21102;
        public static final int AudioSessionDeviceDisconnected              = 21101;
        public static final int AudioSessionUnexpectedState                 = 21100;
        /**
         * The four validator values are 21304 to 21307 but appear as 21305, 21304, 21306, 21307,
         * another case where source order does not follow the numbers.
         */
        public static final int VideoEncoderValidatorDecodeMissingOrIncorrectCodecData  = 21305;
        public static final int VideoEncoderValidatorDecodeTimeDecreasing   = 21304;
        public static final int VideoEncoderValidatorEncodeTimeout          = 21306;
        public static final int VideoEncoderValidatorIncorrectKeyframeCount = 21307;
        /**
         * 21000 is the only value in the 210xx hundred.
         */
        public static final int RenderContextUnsupportedPixelFormat         = 21000;
        /**
         * Image-buffer values fill 21250 through 21258 without a gap, declared mostly in
         * descending order with 21257 and 21258 placed ahead of 21256. Other constants with the
         * same ImageBuffer prefix use 32600 and 40200 to 40202, so match on the constant, not the
         * name prefix.
         */
        public static final int ImageBufferBadData                          = 21257;
        public static final int ImageBufferNotSupported                     = 21258;
        public static final int ImageBufferNotValid                         = 21256;
        public static final int ImageBufferFormatMismatch                   = 21255;
        public static final int ImageBufferContentSizeMismatch              = 21254;
        public static final int ImageBufferUnsupportedFormat                = 21253;
        public static final int ImageBufferTooMuchData                      = 21252;
        public static final int ImageBufferNotEnoughData                    = 21251;
        public static final int ImageBufferBadStride                        = 21250;
        /**
         * From here the Broadcast group moves into the 32xxx range, where each hundred holds only
         * a few values: 32001, 32050, 32100, 32103, 32200, 32400 to 32404, 32600, 32700, 32800,
         * 32801 and 32900.
         */
        public static final int VideoEncoderNoCodecFound                    = 32900;
        public static final int OpenSLSessionEnqueueBufferFailed            = 32801;
        public static final int OpenSLSessionOutputNotSupported             = 32800;
        public static final int ImageBufferSetPresentationTimeEGLError      = 32600;
        /**
         * The cert-validator values 32400 to 32404 are split: 32404 and 32403 are here, while
         * 32402, 32401 and 32400 come a few lines below; all stay in the 324xx hundred.
         */
        public static final int CertValidatorFailedToValidateCert           = 32404;
        public static final int CertValidatorFailedToFindTarget             = 32403;
        /**
         * The audio and video encoder recreate limits share the 320xx hundred as 32050 and 32001,
         * not as adjacent numbers, and the video one is declared second.
         */
        public static final int AudioEncoderRecreateFailedTooManyTimes      = 32050;
        public static final int VideoEncoderRecreateFailedTooManyTimes      = 32001;
        public static final int BroadcastPlatformJNIResourceLoadFailed      = 32200;
        /**
         * The GLES render-context values in 321xx are 32100 and 32103; the other two GLES values,
         * 42000 and 42001, live in the 420xx hundred near the end of this group.
         */
        public static final int GLESRenderContextShaderCompilationFailed    = 32103;
        public static final int GLESRenderContextInvalid                    = 32100;
        public static final int AAudioSessionOutputNotSupported             = 32700;
        public static final int CertValidatorFailedToValidateHost           = 32402;
        public static final int CertValidatorFailedToLoadTrustRoots         = 32401;
        public static final int CertValidatorInternalError                  = 32400;
        /**
         * The 40xxx values, 40200 to 40202, 40250 and 40400, come after the 32xxx ones and are
         * declared from 40400 downward.
         */
        public static final int IVSAudioSourceExtractBufferFailed           = 40400;
        public static final int CoreVideoRenderContextPoolCreateFailed      = 40250;
        /**
         * 40200 to 40202 form a contiguous image-buffer run declared as 40202, 40201, 40200.
         */
        public static final int ImageBufferFailedToUnlock   = 40202;
        public static final int ImageBufferFailedToLock     = 40201;
        public static final int ImageBufferFailedToClearBuffer              = 40200;
        /**
         * 42000 and 42001 make up the 420xx hundred and are declared highest first.
         */
        public static final int GLESRenderContextEGLError   = 42001;
        public static final int GLESRenderContextGLError    = 42000;
        /**
         * 42101 is the highest Broadcast value. A Stage prefix does not decide the group: this
         * constant is in Broadcast, while the other Stage-named constants sit in Platform and
         * RealTime, so match on the nested class and the number.
         */
        public static final int StageAudioSourceNotAvailable                = 42101;

        /**
         * The private constructor keeps Broadcast a pure holder of constants; each of the other
         * groups repeats this pattern.
         */
        private Broadcast() { /* Non-instantiable */ }
    }

    /**
     * Platform {@link BroadcastException} error details.
     */
    public static final class Platform {
        /**
         * Platform codes span 10000 to 10706. Each of the 26 constants here is passed by exactly
         * one factory in BroadcastErrors, which sets the source to "Platform" and the platform
         * code to 0, so a new Platform value fits that same pairing.
         */
        public static final int AppendBufferNotSupported                    = 10500;
        public static final int H265NotSupported                            = 10600;
        /**
         * In BroadcastErrors, 10400 is built as ERROR_INVALID_STATE with the device type in its
         * detail, and 10401 as ERROR_INVALID_PARAMETER with the channel count; both concern
         * AudioDevice configuration.
         */
        public static final int CannotConfigureNonUserAudio                 = 10400;
        /**
         * The values 10000 through 10012 each appear once in this group, scattered across the
         * declarations: 10000 here, 10010 and 10011 below, then 10001 to 10005 and 10006 to 10009
         * with 10012 in between.
         */
        public static final int DeviceDescriptorNotValid                    = 10000;
        public static final int DeviceNotReady                              = 10200;
        /**
         * BroadcastErrors gives 10300 and 10007 the identical detail "Failed to get preview view"
         * and the same ErrorType, so only the code tells the two apart.
         */
        public static final int SurfaceSourceFailedToGetPreviewView          = 10300;
        public static final int InvalidAudioDeviceConfiguration             = 10401;
        /**
         * 10100 and 10101 are the only 101xx values; BroadcastErrors tags both
         * ERROR_NOT_AVAILABLE.
         */
        public static final int UnableToCreateMixedAudioDevice               = 10101;
        public static final int UnableToCreateMixedImageDevice               = 10100;
        public static final int FailedToCreateScreenCaptureSource           = 10010;
        public static final int FailedToCreateAudioCaptureSource            = 10011;
        public static final int SessionNotReady             = 10001;
        public static final int DeviceNotAttached           = 10005;
        public static final int DeviceTypesMustMatch        = 10004;
        public static final int DeviceNotInValidState       = 10003;
        public static final int FailedToAttachDevice        = 10002;
        /**
         * The 107xx block holds Stage and arbiter values. Constants here cover 10700 to 10702,
         * 10705 and 10706, but BroadcastErrors also passes the plain numbers 10703, 10704 and
         * 10707 for its forceNode, forceReassignment and released-connection errors, so those
         * three numbers are taken as well.
         */
        public static final int StrategyArbiterMultipleStreams  = 10705;
        public static final int StageWrongThread                         = 10706;
        public static final int StageExchangeTokenAfterDestroyed         = 10701;
        public static final int StageLeaveAfterDestroyed            = 10702;
        public static final int StageJoinAfterDestroyed             = 10700;
        /**
         * WrongThread (10012) and StageWrongThread (10706) are separate codes; BroadcastErrors
         * marks both fatal with ErrorType.ERROR_WRONG_THREAD, and only their detail text and code
         * differ.
         */
        public static final int WrongThread                 = 10012;
        public static final int ServiceClassMustExtendSystemCaptureService   = 10009;
        public static final int FailedToGetPreviewView      = 10007;
        public static final int FailedToCreateImageInputSource              = 10006;
        /**
         * BroadcastErrors builds 10008 with a detail that ties the requirement to Android 26 and
         * higher.
         */
        public static final int NotificationRequired        = 10008;

        private Platform() { /* Non-instantiable */ }
    }

    /**
     * RTMP {@link BroadcastException} error details.
     */
    public static final class RTMP {
        /**
         * RTMP codes range from 3007 to 3300. 3007 is the only 30xx value and 3110 the only 31xx
         * one; all the rest fall in 32xx, apart from 3300.
         */
        public static final int NetConnectionErrorReceivedFromServer        = 3007;
        /**
         * 3300 is the only 33xx value and the highest RTMP code.
         */
        public static final int AMFDecodeLimitExceeded                      = 3300;
        /**
         * The 32xx block uses every number from 3200 through 3215 exactly once, but it is declared
         * largely top down, starting at 3210 and 3215 and ending at 3200, so a new RTMP value
         * cannot take any number in that span.
         */
        public static final int AbortOnUninitializedChunkStream             = 3210;
        public static final int NotStreamContentsTooLarge                   = 3110;
        public static final int UnexpectedLengthPingRequest                 = 3215;
        public static final int UnexpectedLengthUserControl                 = 3214;
        public static final int UnexpectedLengthSetPeerBandwidth            = 3213;
        public static final int UnexpectedLengthWindowAckSize               = 3212;
        public static final int UnexpectedLengthAckControl                  = 3211;
        public static final int UnexpectedChunkStreamIdAbort                = 3209;
        public static final int UnexpectedLengthAbortMessage                = 3208;
        public static final int UnexpectedChunkSizeValue                    = 3207;
        public static final int UnexpectedLengthSetChunkSize                = 3206;
        public static final int ControlMessageOnNonNetConnection            = 3205;
        public static final int UninitializedChunkStream                    = 3204;
        public static final int DataDoesNotLookLikeRTMP                     = 3203;
        public static final int UnsupportedRTMPVersion                      = 3202;
        public static final int UnexpectedStateProcessingData               = 3201;
        public static final int StateNotUnknown                             = 3200;

        private RTMP() { /* Non-instantiable */ }
    }

    /**
     * {@link RealTimeConnection} error details.
     */
    public static final class RealTime {
        /**
         * RealTime codes range from 1000 to 1605, with related names clustered by hundred: 10xx
         * stage and token setup, 11xx multihost pipeline, 12xx presence, disconnect and
         * signalling, 13xx events and release, 14xx peer connections and packet flow, 15xx layer
         * requests and 16xx Android audio. Declarations are unordered, so check the whole list
         * before adding a number. The four Android audio values are 1602 to 1605, declared 1604,
         * 1605, 1603, 1602.
         */
        public static final int AndroidAAudioPlayoutError           = 1604;
        public static final int AndroidOpenSLPlayoutError           = 1605;
        public static final int AndroidInitOpenSLError              = 1603;
        public static final int AndroidInitAAudioError              = 1602;
        /**
         * Several codes can describe a token problem: 1000 and 1001 here, 1053 and 1054 for
         * connection tokens, 1051 and 1052 for token exchange, and 1026 and 1027 further down.
         */
        public static final int StageExpiredToken                   = 1001;
        /**
         * The 121x values are 1210, 1211, 1212, 1215, 1216 and 1218, so presence and
         * remote-disconnect constants share that range.
         */
        public static final int StagePresenceResyncExhausted        = 1216;
        public static final int StagePresenceSnapshotRequestTimeout = 1218;
        public static final int StagePresenceInconsistentDelta      = 1215;
        /**
         * Token-exchange values sit in two places: 1051 and 1052 inside the 1050–1054 run, and
         * 1230 to 1232, which are followed by 1240 for the signalling retry budget.
         */
        public static final int TokenExchangeTimeout                = 1232;
        public static final int InsufficientInputResolution         = 1050;
        public static final int TokenExchangeInvalidResponse        = 1230;
        /**
         * 1300 and 1311 are the only 13xx values. BroadcastErrors.realTimeConnectionReleased
         * builds its exception with the Platform-range number 10707, not 1311, so a check by
         * number for a released connection has to account for 10707 on that path.
         */
        public static final int EventsRetriesExhausted              = 1300;
        public static final int StageInvalidToken                   = 1000;
        public static final int ConnectionTokenExpired              = 1054;
        public static final int ConnectionTokenInvalid              = 1053;
        public static final int TokenExchangeIncompatibleToken      = 1052;
        public static final int SignalingRetryBudgetExhausted       = 1240;
        /**
         * 1450 to 1453 form a contiguous run for publish and subscribe packet flow, declared from
         * 1453 downward.
         */
        public static final int NoSubscribeVideoPacketsReceived     = 1453;
        public static final int NoSubscribeAudioPacketsReceived     = 1452;
        public static final int NoPublishVideoPacketsSent           = 1451;
        public static final int NoPublishAudioPacketsSent           = 1450;
        public static final int TokenExchangeInvalidToken           = 1051;
        public static final int TokenExchangeFailedResponse         = 1231;
        /**
         * Peer-connection values spread over 1400 to 1430: 1400, 1401, 1404, 1407, 1410 to 1415,
         * 1420, 1421, 1423 to 1428 and 1430, declared in no order.
         */
        public static final int NoValidPeerConnection               = 1430;
        public static final int PeerConnectionTimedOutConnecting    = 1424;
        public static final int QuotaExceeded                               = 1212;
        public static final int PeerConnectionIceConnectionFailed   = 1426;
        public static final int PeerConnectionOnFailure             = 1425;
        public static final int PeerConnectionCallbackReceiverNotReady      = 1428;
        /**
         * Layer requests use 1510 to 1513: set takes 1510 and 1511, get takes 1512 and 1513, with
         * the failed value on the even number and the throttled value on the odd number of each
         * pair.
         */
        public static final int GetLayerRequestThrottled            = 1513;
        public static final int PeerConnectionCallbackSenderNotReady        = 1427;
        public static final int SetLayerRequestThrottled            = 1511;
        public static final int GetLayerRequestFailed                       = 1512;
        public static final int PeerConnectionNoMatchingMediaType           = 1423;
        /**
         * Remote-disconnect values 1208 to 1211 are contiguous, with 1206 and 1212 just around
         * them.
         */
        public static final int RemoteDisconnectParticipantDisconnected     = 1211;
        public static final int SetLayerRequestFailed               = 1510;
        /**
         * Offer-creation failures use 1020 for publish and 1021 for subscribe, next to the 1023 to
         * 1027 values and the 1011 to 1016 stage and publish/subscribe values.
         */
        public static final int OfferCreationFailPublish            = 1020;
        /**
         * 1002 and 1005 are the only other values below 1011 besides the stage-token pair 1000 and
         * 1001.
         */
        public static final int NoSession                           = 1002;
        public static final int AlreadyJoiningStage                 = 1005;
        public static final int PeerConnectionRequestKeyframeNoSender       = 1411;
        public static final int PeerConnectionSetParametersError                    = 1410;
        public static final int PeerConnectionNetworkError                          = 1400;
        public static final int InternalServerError                        = 1025;
        public static final int SelfSubscribeNotSupport                             = 1012;
        public static final int PeerConnectionSetVideoRtpParametersFailed   = 1415;
        public static final int StageNotReady                               = 1011;
        public static final int PeerConnectionVideoRtpParametersNotReady    = 1414;
        public static final int NoParticipantToSubscribeTo                  = 1013;
        public static final int PeerConnectionVideoSenderNotReady           = 1413;
        public static final int PeerConnectionAddTransceiversFailed                 = 1412;
        public static final int PublishFailed                               = 1015;
        public static final int PeerConnectionSetRemoteDescriptionFail              = 1401;
        public static final int PeerConnectionUnexpectedRemoteClose                 = 1407;
        public static final int ResourceDeleted                             = 1206;
        public static final int PeerConnectionInitFail                      = 1421;
        public static final int PeerConnectionParseRemoteDescriptionError   = 1404;
        public static final int PeerConnectionMethodNotSupportedError       = 1420;
        public static final int StageAtCapacity                             = 1024;
        public static final int RemoteDisconnectStageDeleted                = 1209;
        public static final int RemoteDisconnectReasonUnknown               = 1208;
        public static final int SubscribeFailed                             = 1016;
        public static final int RealTimeConnectionReleased                  = 1311;
        /**
         * 1100 and 1101 are the only 11xx values.
         */
        public static final int MultihostGroupStatePipelineMissingMultihostEventBus  = 1100;
        public static final int OfferCreationFailSubscribe                              = 1021;
        public static final int MultihostGroupStatePipelineMissingEventGenerator        = 1101;
        public static final int RemoteDisconnectTokenReused                 = 1210;
        public static final int StageTokenRejected                  = 1026;
        public static final int PubSubAborted                               = 1023;
        public static final int StageAuthenticationError            = 1027;

        private RealTime() { /* Non-instantiable */ }
    }

    /**
     * Network {@link BroadcastException} error details.
     */
    public static final class Net {

        /**
         * Net codes fall between 201 and 663, one hundred per area: 2xx sockets, 3xx outgoing-rate
         * and congestion queries, 4xx TLS, 5xx the event loop and 6xx WebSocket. Unlike the other
         * groups, blank lines split the constants into these areas, so a new value belongs in the
         * block whose hundred it uses.
         */
        public static final int GetAverageOutgoingRateFailed                    = 300;
        public static final int GetEstimatedCongestionLevelFailed               = 301;

        public static final int EventLoopFailedToCreateTimer                    = 500;

        /**
         * TLS values 400 to 413 are contiguous and declared in ascending order; sends, receives
         * and handshakes share the run, so the constant name rather than the number's position
         * tells which operation failed.
         */
        public static final int TLSSendFailedBadWriteRetry                      = 400;
        public static final int TLSSendFailedAttemptedToSendWhileHandshaking    = 401;
        public static final int TLSSendFailedAttemptedToSendWhileDisconnected   = 402;
        public static final int TLSRecvFailedAttemptedToRecvWhileHandshaking    = 403;
        public static final int TLSRecvFailedAttemptedToRecvWhileDisconnected   = 404;
        public static final int TLSRecvFailedAttemptedToRecvAfterReceivingShutdownFromPeer  = 405;
        public static final int TLSRecvFailedAttemptedToRecvWhileShuttingDown               = 406;
        public static final int TLSHandshakeFailedCouldNotCreateSslInstance                  = 407;
        public static final int TLSSendFailedOpenSSLError                       = 408;
        public static final int TLSRecvFailedOpenSSLError                       = 409;
        public static final int TLSHandshakeFailedOpenSSLError                  = 410;
        public static final int TLSFailedToGetX509Param                         = 411;
        public static final int TLSSetSNIFailed                                 = 412;
        public static final int TLSSetExpectedHostFailed                        = 413;

        /**
         * Socket values are 201 to 208 and 212 to 214, declared out of order.
         */
        public static final int CouldNotResolveAddress                                  = 214;
        public static final int SocketGetRttFailedNotSupportedOnThisSystem              = 212;
        public static final int SocketRecvFailed                                        = 205;
        public static final int SocketRecvFailedEOF                                     = 206;
        public static final int SocketSendFailed                                        = 204;
        public static final int SocketConfigurationFailed                               = 202;
        public static final int SocketSendLowWaterFailed                                = 213;
        public static final int SocketConnectFailed                                     = 203;
        public static final int SocketCreationFailed                                    = 201;
        public static final int SocketRemoteError                                       = 208;
        public static final int SocketRemoteHangup                                      = 207;

        /**
         * WebSocket handshake values are 600 to 605, declared out of order.
         */
        public static final int WebSocketHandshakeInvalidAcceptKey                      = 601;
        public static final int WebSocketHandshakeInvalidUpgradeResponse                = 600;
        public static final int WebSocketHandshakeInvalidHeaders                        = 605;
        public static final int WebSocketHandshakeInvalidStatusCode                     = 604;
        public static final int WebSocketHandshakeProtocolNegotiationFailed             = 602;
        public static final int WebSocketHandshakeTimeout                               = 603;

        /**
         * WebSocket connection values are 660 to 663, kept apart from the frame and protocol
         * values in between.
         */
        public static final int WebSocketConnectionCloseTimeout                         = 662;
        public static final int WebSocketConnectionLost                                 = 661;
        public static final int WebSocketConnectionPongTimeout                          = 663;
        public static final int WebSocketConnectionTimeout                              = 660;

        /**
         * WebSocket frame values fill 620 to 627 with each number once.
         */
        public static final int WebSocketFrameControlFrameFragmented                    = 627;
        public static final int WebSocketFrameControlFrameTooLarge                      = 623;
        public static final int WebSocketFrameInvalidLength                             = 621;
        public static final int WebSocketFrameInvalidMask                               = 622;
        public static final int WebSocketFrameInvalidOpcode                             = 620;
        public static final int WebSocketFrameInvalidUTF8                               = 624;
        public static final int WebSocketFrameReservedBitsSet                           = 625;
        public static final int WebSocketFrameIncompleteData                            = 626;

        /**
         * 641 and 642 are the only 64x values.
         */
        public static final int WebSocketProtocolConnectionNotEstablished               = 642;
        public static final int WebSocketProtocolMessageTooLarge                        = 641;

        private Net() { /* Non-instantiable */ }
    }

    /**
     * @see BroadcastErrorCode.Broadcast
     * @see BroadcastErrorCode.Platform
     * @see BroadcastErrorCode.RealTime
     * @see BroadcastErrorCode.RTMP
     * @see BroadcastErrorCode.Net
     */
    @IntDef ({
            // These entries are the values @IntDef accepts for @Code. With RetentionPolicy.SOURCE
            // the annotation exists only for lint, so it never changes what getCode returns at
            // runtime. A constant declared in a group but left off this list still compiles and
            // can still be reported, but lint will warn wherever it is assigned to a @Code int, so
            // a new constant needs an entry here too. The entries are listed group by group.
            Broadcast.MixerSampleIgnoredNoSlot,
            Broadcast.MixerRemoveSlotNotFound,
            Broadcast.MixerAddSlotNameAlreadyExists,
            Broadcast.ConnectionTestSessionCanceled,
            Broadcast.ConnectionTestSessionBandwidthTooLow,
            Broadcast.NetworkConnectionLost,
            Broadcast.StopFailedToComplete,
            Broadcast.LatencyThresholdReached,
            Broadcast.BadSyncSample,
            Broadcast.AudioMixerMissingData,
            Broadcast.BroadcastSessionEndpointOrKeyTooLong,
            Broadcast.BroadcastSessionInvalidScheme,
            Broadcast.BroadcastSessionMetadataTooLarge,
            Broadcast.BroadcastSessionAlreadyStreaming,
            Broadcast.BroadcastSessionNotStreaming,
            Broadcast.BroadcastSessionNotReady,
            Broadcast.NetConnectionConnectFailed,
            Broadcast.NetStreamPublishFailed,
            Broadcast.CouldNotDeterminePort,
            Broadcast.EmbedMessagePayloadEmpty,
            Broadcast.EmbedMessagePayloadTooLarge,
            Broadcast.EmbedMessageInvalidRepeatCount,
            Broadcast.EmbedMessageRateLimitExceeded,
            Broadcast.InvalidPort,
            Broadcast.InvalidScheme,
            Broadcast.AudioStatsNoData,
            Broadcast.BackgroundVideoNoValidImagesReceived,
            Broadcast.CodecDiscoveryDeviceConfigDisabledChannel,
            Broadcast.CodecDiscoveryDeviceConfigDisabledDevice,
            Broadcast.CodecDiscoveryDeviceConfigKeyMissing,
            Broadcast.AudioSessionGeneric,
            Broadcast.AudioSessionDeviceNotInitialized,
            Broadcast.AudioSessionNotAvailable,
            Broadcast.AudioSessionTimeout,
            Broadcast.AudioSessionIllegalArgument,
            Broadcast.AudioSessionDeviceDisconnected,
            Broadcast.AudioSessionUnexpectedState,
            Broadcast.VideoEncoderValidatorDecodeMissingOrIncorrectCodecData,
            Broadcast.VideoEncoderValidatorDecodeTimeDecreasing,
            Broadcast.VideoEncoderValidatorEncodeTimeout,
            Broadcast.VideoEncoderValidatorIncorrectKeyframeCount,
            Broadcast.RenderContextUnsupportedPixelFormat,
            Broadcast.ImageBufferBadData,
            Broadcast.ImageBufferNotSupported,
            Broadcast.ImageBufferNotValid,
            Broadcast.ImageBufferFormatMismatch,
            Broadcast.ImageBufferContentSizeMismatch,
            Broadcast.ImageBufferUnsupportedFormat,
            Broadcast.ImageBufferTooMuchData,
            Broadcast.ImageBufferNotEnoughData,
            Broadcast.ImageBufferBadStride,
            Broadcast.VideoEncoderNoCodecFound,
            Broadcast.OpenSLSessionEnqueueBufferFailed,
            Broadcast.OpenSLSessionOutputNotSupported,
            Broadcast.ImageBufferSetPresentationTimeEGLError,
            Broadcast.CertValidatorFailedToValidateCert,
            Broadcast.CertValidatorFailedToFindTarget,
            Broadcast.AudioEncoderRecreateFailedTooManyTimes,
            Broadcast.VideoEncoderRecreateFailedTooManyTimes,
            Broadcast.BroadcastPlatformJNIResourceLoadFailed,
            Broadcast.GLESRenderContextShaderCompilationFailed,
            Broadcast.GLESRenderContextInvalid,
            Broadcast.AAudioSessionOutputNotSupported,
            Broadcast.CertValidatorFailedToValidateHost,
            Broadcast.CertValidatorFailedToLoadTrustRoots,
            Broadcast.CertValidatorInternalError,
            Broadcast.IVSAudioSourceExtractBufferFailed,
            Broadcast.CoreVideoRenderContextPoolCreateFailed,
            Broadcast.ImageBufferFailedToUnlock,
            Broadcast.ImageBufferFailedToLock,
            Broadcast.ImageBufferFailedToClearBuffer,
            Broadcast.GLESRenderContextEGLError,
            Broadcast.GLESRenderContextGLError,
            Broadcast.StageAudioSourceNotAvailable,
            Platform.AppendBufferNotSupported,
            Platform.H265NotSupported,
            Platform.CannotConfigureNonUserAudio,
            Platform.DeviceDescriptorNotValid,
            Platform.DeviceNotReady,
            Platform.SurfaceSourceFailedToGetPreviewView,
            Platform.InvalidAudioDeviceConfiguration,
            Platform.UnableToCreateMixedAudioDevice,
            Platform.UnableToCreateMixedImageDevice,
            Platform.FailedToCreateScreenCaptureSource,
            Platform.FailedToCreateAudioCaptureSource,
            Platform.SessionNotReady,
            Platform.DeviceNotAttached,
            Platform.DeviceTypesMustMatch,
            Platform.DeviceNotInValidState,
            Platform.FailedToAttachDevice,
            Platform.StrategyArbiterMultipleStreams,
            Platform.StageWrongThread,
            Platform.StageExchangeTokenAfterDestroyed,
            Platform.StageLeaveAfterDestroyed,
            Platform.StageJoinAfterDestroyed,
            Platform.WrongThread,
            Platform.ServiceClassMustExtendSystemCaptureService,
            Platform.FailedToGetPreviewView,
            Platform.FailedToCreateImageInputSource,
            Platform.NotificationRequired,
            RTMP.NetConnectionErrorReceivedFromServer,
            RTMP.AMFDecodeLimitExceeded,
            RTMP.AbortOnUninitializedChunkStream,
            RTMP.NotStreamContentsTooLarge,
            RTMP.UnexpectedLengthPingRequest,
            RTMP.UnexpectedLengthUserControl,
            RTMP.UnexpectedLengthSetPeerBandwidth,
            RTMP.UnexpectedLengthWindowAckSize,
            RTMP.UnexpectedLengthAckControl,
            RTMP.UnexpectedChunkStreamIdAbort,
            RTMP.UnexpectedLengthAbortMessage,
            RTMP.UnexpectedChunkSizeValue,
            RTMP.UnexpectedLengthSetChunkSize,
            RTMP.ControlMessageOnNonNetConnection,
            RTMP.UninitializedChunkStream,
            RTMP.DataDoesNotLookLikeRTMP,
            RTMP.UnsupportedRTMPVersion,
            RTMP.UnexpectedStateProcessingData,
            RTMP.StateNotUnknown,
            RealTime.AndroidAAudioPlayoutError,
            RealTime.AndroidOpenSLPlayoutError,
            RealTime.AndroidInitOpenSLError,
            RealTime.AndroidInitAAudioError,
            RealTime.StageExpiredToken,
            RealTime.StagePresenceResyncExhausted,
            RealTime.StagePresenceSnapshotRequestTimeout,
            RealTime.StagePresenceInconsistentDelta,
            RealTime.TokenExchangeTimeout,
            RealTime.InsufficientInputResolution,
            RealTime.TokenExchangeInvalidResponse,
            RealTime.EventsRetriesExhausted,
            RealTime.StageInvalidToken,
            RealTime.ConnectionTokenExpired,
            RealTime.ConnectionTokenInvalid,
            RealTime.TokenExchangeIncompatibleToken,
            RealTime.SignalingRetryBudgetExhausted,
            RealTime.NoSubscribeVideoPacketsReceived,
            RealTime.NoSubscribeAudioPacketsReceived,
            RealTime.NoPublishVideoPacketsSent,
            RealTime.NoPublishAudioPacketsSent,
            RealTime.TokenExchangeInvalidToken,
            RealTime.TokenExchangeFailedResponse,
            RealTime.NoValidPeerConnection,
            RealTime.PeerConnectionTimedOutConnecting,
            RealTime.QuotaExceeded,
            RealTime.PeerConnectionIceConnectionFailed,
            RealTime.PeerConnectionOnFailure,
            RealTime.PeerConnectionCallbackReceiverNotReady,
            RealTime.GetLayerRequestThrottled,
            RealTime.PeerConnectionCallbackSenderNotReady,
            RealTime.SetLayerRequestThrottled,
            RealTime.GetLayerRequestFailed,
            RealTime.PeerConnectionNoMatchingMediaType,
            RealTime.RemoteDisconnectParticipantDisconnected,
            RealTime.SetLayerRequestFailed,
            RealTime.OfferCreationFailPublish,
            RealTime.NoSession,
            RealTime.AlreadyJoiningStage,
            RealTime.PeerConnectionRequestKeyframeNoSender,
            RealTime.PeerConnectionSetParametersError,
            RealTime.PeerConnectionNetworkError,
            RealTime.InternalServerError,
            RealTime.SelfSubscribeNotSupport,
            RealTime.PeerConnectionSetVideoRtpParametersFailed,
            RealTime.StageNotReady,
            RealTime.PeerConnectionVideoRtpParametersNotReady,
            RealTime.NoParticipantToSubscribeTo,
            RealTime.PeerConnectionVideoSenderNotReady,
            RealTime.PeerConnectionAddTransceiversFailed,
            RealTime.PublishFailed,
            RealTime.PeerConnectionSetRemoteDescriptionFail,
            RealTime.PeerConnectionUnexpectedRemoteClose,
            RealTime.ResourceDeleted,
            RealTime.PeerConnectionInitFail,
            RealTime.PeerConnectionParseRemoteDescriptionError,
            RealTime.PeerConnectionMethodNotSupportedError,
            RealTime.StageAtCapacity,
            RealTime.RemoteDisconnectStageDeleted,
            RealTime.RemoteDisconnectReasonUnknown,
            RealTime.SubscribeFailed,
            RealTime.RealTimeConnectionReleased,
            RealTime.MultihostGroupStatePipelineMissingMultihostEventBus,
            RealTime.OfferCreationFailSubscribe,
            RealTime.MultihostGroupStatePipelineMissingEventGenerator,
            RealTime.RemoteDisconnectTokenReused,
            RealTime.StageTokenRejected,
            RealTime.PubSubAborted,
            RealTime.StageAuthenticationError,
            Net.GetAverageOutgoingRateFailed,
            Net.GetEstimatedCongestionLevelFailed,
            Net.EventLoopFailedToCreateTimer,
            Net.TLSSendFailedBadWriteRetry,
            Net.TLSSendFailedAttemptedToSendWhileHandshaking,
            Net.TLSSendFailedAttemptedToSendWhileDisconnected,
            Net.TLSRecvFailedAttemptedToRecvWhileHandshaking,
            Net.TLSRecvFailedAttemptedToRecvWhileDisconnected,
            Net.TLSRecvFailedAttemptedToRecvAfterReceivingShutdownFromPeer,
            Net.TLSRecvFailedAttemptedToRecvWhileShuttingDown,
            Net.TLSHandshakeFailedCouldNotCreateSslInstance,
            Net.TLSSendFailedOpenSSLError,
            Net.TLSRecvFailedOpenSSLError,
            Net.TLSHandshakeFailedOpenSSLError,
            Net.TLSFailedToGetX509Param,
            Net.TLSSetSNIFailed,
            Net.TLSSetExpectedHostFailed,
            Net.CouldNotResolveAddress,
            Net.SocketGetRttFailedNotSupportedOnThisSystem,
            Net.SocketRecvFailed,
            Net.SocketRecvFailedEOF,
            Net.SocketSendFailed,
            Net.SocketConfigurationFailed,
            Net.SocketSendLowWaterFailed,
            Net.SocketConnectFailed,
            Net.SocketCreationFailed,
            Net.SocketRemoteError,
            Net.SocketRemoteHangup,
            Net.WebSocketHandshakeInvalidAcceptKey,
            Net.WebSocketHandshakeInvalidUpgradeResponse,
            Net.WebSocketHandshakeInvalidHeaders,
            Net.WebSocketHandshakeInvalidStatusCode,
            Net.WebSocketHandshakeProtocolNegotiationFailed,
            Net.WebSocketHandshakeTimeout,
            Net.WebSocketConnectionCloseTimeout,
            Net.WebSocketConnectionLost,
            Net.WebSocketConnectionPongTimeout,
            Net.WebSocketConnectionTimeout,
            Net.WebSocketFrameControlFrameFragmented,
            Net.WebSocketFrameControlFrameTooLarge,
            Net.WebSocketFrameInvalidLength,
            Net.WebSocketFrameInvalidMask,
            Net.WebSocketFrameInvalidOpcode,
            Net.WebSocketFrameInvalidUTF8,
            Net.WebSocketFrameReservedBitsSet,
            Net.WebSocketFrameIncompleteData,
            Net.WebSocketProtocolConnectionNotEstablished,
            Net.WebSocketProtocolMessageTooLarge
    })

    @Retention(RetentionPolicy.SOURCE)
    public @interface Code {

    }
}
