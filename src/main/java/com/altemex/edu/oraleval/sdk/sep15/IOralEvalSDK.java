package com.altemex.edu.oraleval.sdk.sep15;

/**
 * One evaluation session: recording starts when the factory creates it, stop() ends the
 * recording and asks for the score. Every session ends in exactly one onStop or onError.
 */
public interface IOralEvalSDK {

    /**
     * Ends the recording; the result arrives later through ICallback.onStop or onError.
     */
    void stop();

    /**
     * The buffered SDK log (StartConfig.setBufferLog(true)), or "" when nothing was buffered.
     */
    String getLog();

    /**
     * Callbacks arrive on the SDK's background thread, not on the UI thread.
     */
    public static interface ICallback {
        void onStart(IOralEvalSDK who, int id);

        void onError(IOralEvalSDK who, SDKError error, IOralEvalSDK.OfflineSDKError offlineError);

        /**
         * @param result the evaluation JSON, never null ("" when the server gave nothing)
         * @param offline always false: this SDK scores on the server only
         * @param id the session id sent to the server
         */
        void onStop(IOralEvalSDK who, String result, boolean offline, String id, IOralEvalSDK.EndReason reason);

        /**
         * @param volume 0-100, from the loudness of the last recorded block
         */
        void onVolume(IOralEvalSDK who, int volume);

        /**
         * Recorded audio: MP3 frames when StartConfig.setMp3Audio(true), otherwise 16 kHz mono
         * 16-bit little-endian PCM.
         */
        void onAudioData(IOralEvalSDK who, byte[] data, int offset, int length);
    }

    /**
     * Why the recording ended.
     */
    public enum EndReason {
        /** stop() was called */
        UserAction,
        /** voice activity detection: silence after speech */
        VadEnd,
        /** voice activity detection: no speech at all */
        NoVoice
    }

    /**
     * Errors of an offline engine. This SDK has none, so onError always passes null here.
     */
    public enum OfflineSDKError {
        NoOfflineEngine
    }
}
