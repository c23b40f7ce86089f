package upload;

public class UploadRequest {
    public boolean cancelled = false;
}
