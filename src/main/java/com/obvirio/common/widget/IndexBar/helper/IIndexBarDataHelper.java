package com.obvirio.common.widget.IndexBar.helper;

import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;

import java.util.List;

/**
 * Turns the items' targets into pinyin, gives each its index tag, sorts them, and lists the tags
 * in order for the IndexBar.
 */
public interface IIndexBarDataHelper<T extends BaseIndexBean> {

    IIndexBarDataHelper convert(List<T> datas);

    IIndexBarDataHelper fillInexTag(List<T> datas);

    IIndexBarDataHelper getSortedIndexDatas(List<T> datas, List<String> indexDatas);

    IIndexBarDataHelper sortSourceDatas(List<T> datas);
}
