/*
 * Pairs a chosen file's path string with a File object.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.io.File;

public class SelectedFileEntity extends BaseEntity {
    public String filePath;
    public File file;
}
