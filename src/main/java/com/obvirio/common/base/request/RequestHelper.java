package com.obvirio.common.base.request;

import com.obvirio.common.base.contract.BaseModel;
import com.obvirio.common.util.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * @describe 所有 Model 的基类
 */
public class RequestHelper implements BaseModel {

    /**
     * double 类型转 okhttp3.RequestBody
     */
    protected RequestBody convertToRequestBody(double value) {
        // Sent as text/plain using String.valueOf, e.g. 1.0 becomes "1.0" and 0.5 becomes "0.5".
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * float 类型转 okhttp3.RequestBody
     */
    protected RequestBody convertToRequestBody(float value) {
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * int 类型转 okhttp3.RequestBody
     */
    protected RequestBody convertToRequestBody(int value) {
        // For example, 3 is sent as "3".
        return RequestBody.create(MediaType.parse("text/plain"), String.valueOf(value));
    }

    /**
     * String 类型转 okhttp3.RequestBody
     */
    protected RequestBody convertToRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    /**
     * File 类型转 MultipartBody.Part
     * @param partName 上传时的名称
     * @param file File 类型参数
     * @return Part 参数
     */
    protected MultipartBody.Part fileToMultipartBodyPart(String partName, File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // Only the last path segment is sent as the filename, e.g. /sdcard/img/photo.jpg uploads
        // as "photo.jpg".
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * List 集合类型转 MultipartBody.Part 集合
     * @param partName 上传时的名称
     * @param files 参数
     * @return Part 参数集合
     */
    protected List<MultipartBody.Part> filesToMultipartBodyParts(String partName, List<File> files) {
        // A null list throws on size(). An empty list returns an empty list. Every part shares
        // partName, so the server receives repeated fields under one name.
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part part = MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
            parts.add(part);
        }
        return parts;
    }

    /**
     * List 集合类型转 MultipartBody.Part 集合
     * @param files 参数
     * @return Part 参数集合
     */
    protected List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (File file : files) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // Same as the overload above, but with the part name fixed to "file".
            MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
            parts.add(part);
        }
        return parts;
    }

    /**
     * 获取 App Token
     * @return App Token
     */
    protected String getAppToken() {
        return UserPrefs.getAppToken();
    }
}
