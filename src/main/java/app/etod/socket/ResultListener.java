package app.etod.socket;

import upload.UploadRequest;

public interface ResultListener {
    void logError(String message);

    void onUploadProgress(int percent);

    void onStart();

    void onUploadStart(UploadRequest uploadingObject);

    void handleResult(String link);
}
