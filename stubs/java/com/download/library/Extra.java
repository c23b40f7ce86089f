/*
 * Stand-in for the downloader's Extra (com.download.library), which the Maven registry lacks:
 * the settings of one download, handed to the listener's callbacks.
 */
package com.download.library;

import java.io.File;

public class Extra {
    protected String url;
    protected File file;
    protected long downloadTimeOut = Long.MAX_VALUE;
    protected boolean uniquePath = true;
    protected boolean forceDownload;

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
