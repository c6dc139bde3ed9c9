package com.altemex.edu.oraleval.sdk.sep15;

import android.content.Context;

/**
 * Creates evaluation sessions.
 */
public class OralEvalSDKFactory {

    /**
     * Chooses the evaluation server for the sessions started afterwards; an empty server or port
     * 0 means the SDK's default server.
     */
    public static void initServerAndPort(String server, int port) {
        OralEvalSDK.SERVER = server;
        OralEvalSDK.PORT = port;
    }

    /**
     * Starts recording at once and returns the session; see IOralEvalSDK.
     */
    public static IOralEvalSDK start(Context cxt, StartConfig cfg, IOralEvalSDK.ICallback cb) {
        return new OralEvalSDK(cxt, cfg, cb);
    }

    public static class StartConfig {
        /**
         * The reference text: plain text, or the JSON {"Version":..,"DisplayText":..,"Language":..}
         * that Chinese sessions send.
         */
        private String oralText;
        private boolean vadEnable = false;
        private int vadAfterMs = 5000;
        private int vadBeforeMs = 5000;
        private boolean bufferLog = false;
        private boolean mp3Audio = false;
        private float scoreAdjuest = 1.0f;
        /** "G" word, "A" sentence, "C" paragraph */
        private String serviceType = "A";

        public StartConfig(String oralText) {
            this.oralText = oralText;
        }

        public String getOralText() {
            return oralText;
        }

        public boolean isVadEnable() {
            return vadEnable;
        }

        public void setVadEnable(boolean vadEnable) {
            this.vadEnable = vadEnable;
        }

        public int getVadAfterMs() {
            return vadAfterMs;
        }

        public void setVadAfterMs(int vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        public int getVadBeforeMs() {
            return vadBeforeMs;
        }

        public void setVadBeforeMs(int vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        public boolean isBufferLog() {
            return bufferLog;
        }

        public void setBufferLog(boolean bufferLog) {
            this.bufferLog = bufferLog;
        }

        public boolean isMp3Audio() {
            return mp3Audio;
        }

        public void setMp3Audio(boolean mp3Audio) {
            this.mp3Audio = mp3Audio;
        }

        public float getScoreAdjuest() {
            return scoreAdjuest;
        }

        public void setScoreAdjuest(float scoreAdjuest) {
            this.scoreAdjuest = scoreAdjuest;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }
    }
}
