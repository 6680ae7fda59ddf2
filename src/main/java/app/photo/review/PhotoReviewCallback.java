/*
 * Receives the review sheet's back, save and share choices after the sheet closes.
 */
package app.photo.review;

public interface PhotoReviewCallback {
    void onSave();

    void onBack();

    void onShare();
}
