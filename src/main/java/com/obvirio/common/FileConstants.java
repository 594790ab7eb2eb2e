/*
 * Directory paths under one app folder for downloads and temporary files, joined with the platform
 * separator.
 */
package com.obvirio.common;

import java.io.File;

/**
 * 内部存储文件参数
 */
public interface FileConstants {

    public interface FilePaths {
        String DOWNLOAD_DIR = "/palmTeacher" + File.separator + "download";
        String TEMP_DIR = "/palmTeacher" + File.separator + "temp";
    }
}
