package com.obvirio.download.model.entity;

/**
 * Progress of one download: bytes received so far out of the total (-1 when the server does not
 * say).
 */
public class DownloadStatus {
    public final long downloadSize;
    public final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /** 0-100 */
    public long getPercentNumber() {
        return totalSize > 0 ? downloadSize * 100 / totalSize : 0;
    }

    public String getPercent() {
        return getPercentNumber() + "%";
    }
}
