/*
 * Gson-mapped page of results: the items arrive under the JSON key "list", alongside paging
 * counters such as page index, page size, totals and first/last flags.
 */
package com.obvirio.common.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Title：BaseListEntity.java <br>
 * Description：带有分页信息的列表JavaBean <br>
 */
public class BaseListEntity<E> {

    @SerializedName(value = "list")
    public List<E> list;

    public int prePage;
    public int nextPage;
    public boolean firstPage;
    public boolean lastPage;
    public int totalCount;
    public int totalPage;
    public int pageSize;
    public int pageIndex;
    public int firstResult;
}
