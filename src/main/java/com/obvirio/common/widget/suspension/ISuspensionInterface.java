package com.obvirio.common.widget.suspension;

/**
 * Implemented by list items that carry a letter index tag and decide whether their suspension
 * header is shown.
 */
public interface ISuspensionInterface {

    /**
     * 获取字母类型的索引，
     */
    public String getSuspensionTag();

    /**
     * 决定是否显示  false 不显示   true 显示
     */
    public boolean isShowSuspension();
}
