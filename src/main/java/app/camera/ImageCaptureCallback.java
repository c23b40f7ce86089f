package app.camera;

/**
 * Told once a photo taken into a file has been saved there, or that the capture failed
 * (callbacks2.ClassPictureUploader sends the saved photo as the class picture).
 */
public interface ImageCaptureCallback {
    void onImageSaved();

    void onError();
}
