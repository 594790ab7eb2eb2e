package com.obvirio.common.widget.IndexBar.bean;

import com.obvirio.common.widget.suspension.ISuspensionInterface;

/**
 * A list item grouped under a letter index: getTarget is the text its pinyin comes from, and
 * getBaseIndexTag the letter it sorts and groups under.
 */
public interface BaseIndexBean extends ISuspensionInterface {

    boolean isNeedToPinyin();

    String getTarget();

    String getBaseIndexTag();
}
