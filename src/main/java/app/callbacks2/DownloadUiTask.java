/*
 * Reports a download's outcome to the listener's owner: step 0 calls onDownloadFinished, step 1
 * does nothing, and any other step calls onDownloadFailed with a fixed error text.
 */
package app.callbacks2;

public final class DownloadUiTask implements Runnable {
    public final ActivityDownloadListener2 downloader ;
    public final int step ;
    @Override
    public final void run() {
        switch (this.step) {

            case 0: {
                ActivityDownloadListener2 downloader = this.downloader;
                downloader.owner.onDownloadFinished();
                break;
            }


            case 1:
                break;


            default: {
                ActivityDownloadListener2 downloader = this.downloader;
                downloader.owner.onDownloadFailed("خطای دانلود");
                break;
            }
        }
    }

    public DownloadUiTask(ActivityDownloadListener2 activityDownloader, int i) {
        this.step = i;
        this.downloader = activityDownloader;
    }
}
