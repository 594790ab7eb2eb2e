/*
 * Gson-mapped response envelope holding a payload plus two status pairs, ret_code/ret_msg and
 * code/info; subscribers treat either code 200 as success.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Title：BaseHttpResult.java <br>
 * Description：网络请求返回结果的基类 <br>
 */
public class BaseHttpResult<T> {
    @SerializedName(value = "ret_code")
    public int code;
    @SerializedName(value = "ret_msg")
    public String codeInfo;
    public T data;

    @SerializedName(value = "code")
    public int mallCode;
    @SerializedName(value = "info")
    public String mallCodeInfo;
}
