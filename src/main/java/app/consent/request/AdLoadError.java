/*
 * Immutable wrapper of one failure message. toString returns the message unchanged, so it can be
 * logged directly.
 */
package app.consent.request;

/**
 * Why an ad request failed; handed to the listeners' onAdLoadFailed.
 */
public class AdLoadError {
    public final String message;

    public AdLoadError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
