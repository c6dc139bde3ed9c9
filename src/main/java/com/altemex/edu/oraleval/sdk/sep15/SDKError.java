package com.altemex.edu.oraleval.sdk.sep15;

/**
 * An error of an evaluation session, passed to ICallback.onError.
 */
public class SDKError {

    public enum Category {
        /** the evaluation server could not be reached */
        Network,
        /** the microphone could not be opened or read */
        Device,
        /** the server answered with an error */
        Server,
        /** anything else inside the SDK */
        Internal
    }

    /** The microphone could not be opened, usually because recording was not granted. */
    public static final int ERRNO_MIC = -1001;
    /** The evaluation server could not be reached. */
    public static final int ERRNO_NETWORK = -1002;
    /** Reading the microphone failed while recording. */
    public static final int ERRNO_MIC_READ = -1003;
    /** An unexpected fault inside the SDK. */
    public static final int ERRNO_INTERNAL = -1009;

    public final Category category;
    /** SDK codes are negative; a server error carries its HTTP status. */
    public final int errno;
    public final String message;

    public SDKError(Category category, int errno, String message) {
        this.category = category;
        this.errno = errno;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SDKError{" + category + "," + errno + "," + message + "}";
    }
}
