/*
 * Row model for one downloadable file: server url and name, a status from the constants below (new
 * entries start at DEFAULT), progress percent, and an optional local rename.
 */
package com.obvirio.download.entity;

import com.obvirio.common.entity.BaseEntity;

public class DownloadFileEntity extends BaseEntity {

    public static final int DEFAULT = 1000;
    public static final int DOWNLOADING = 1001;
    public static final int FAILED = 1002;
    public static final int COMPETED = 1003;
    public static final int PAUSE = 1004;
    public static final int COLLECTING = 1005;

    public String url;
    public String name;
    public int status = DEFAULT;
    public int progress;

    /** 文件重名，新的名字 */
    public String newName;
}
