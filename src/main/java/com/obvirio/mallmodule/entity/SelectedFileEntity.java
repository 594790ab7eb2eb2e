/*
 * A picked file: its path, File object and upload key name.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.io.File;

public class SelectedFileEntity extends BaseEntity {
    public String keyName;//上传传递给后台的key
    public String filePath;
    public File file;
}
