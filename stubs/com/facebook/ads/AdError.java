// Stand-in for Facebook Audience Network's AdError (the ad service is not rebuilt here): a code
// and a message; NO_FILL is the only error the stand-in manager gives.
package com.facebook.ads;

public class AdError {

    public static final AdError NO_FILL = new AdError(1001, "No fill: the ad service is not available");

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
