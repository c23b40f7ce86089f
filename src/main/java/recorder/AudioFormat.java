package recorder;

/**
 * 录音内容支持的格式
 */
public enum AudioFormat {
    /**
     * Extensions include the leading dot, so they can be appended directly to a file name.
     */
    MP3(".mp3"), WAV(".wav"), PCM(".pcm");

    public final String extension;

    AudioFormat(final String extension) {
        this.extension = extension;
    }
}
