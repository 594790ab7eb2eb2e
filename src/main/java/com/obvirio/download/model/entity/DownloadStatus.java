package com.obvirio.download.model.entity;

/**
 * Progress of one download: bytes received so far out of the total (-1 when the server sends no
 * length).
 */
public class DownloadStatus {
    private final long downloadSize;
    private final long totalSize;

    public DownloadStatus(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    /**
     * 0 to 100; 0 while the total is unknown.
     */
    public long getPercentNumber() {
        return totalSize <= 0 ? 0 : downloadSize * 100 / totalSize;
    }

    public String getPercent() {
        return getPercentNumber() + "%";
    }
}
