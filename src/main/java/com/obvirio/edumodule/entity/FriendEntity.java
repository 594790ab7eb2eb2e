/*
 * Friend-list entry that extends the user model with the BaseIndexBean hooks for an index bar.
 * Pinned entries (isTop true) report that they need no pinyin conversion and show no suspension
 * header. The display text comes from getTarget. baseIndexPinyin and baseIndexTag are set by
 * callers through setters that return this, so calls can be chained.
 */
package com.obvirio.edumodule.entity;

import android.text.TextUtils;

import com.obvirio.common.entity.UserEntity;
import com.obvirio.common.widget.IndexBar.bean.BaseIndexBean;

/**
 * 好友列表
 */
public class FriendEntity extends UserEntity implements BaseIndexBean{
    /**
     * 是否置顶
     */
    public boolean isTop;
    /**
     * Separate from any id held in UserEntity; it is set directly.
     */
    public int friendId;

    /**
     * 索引拼音首字母
     */
    private String baseIndexPinyin;

    /**
     * 索引
     */
    private String baseIndexTag;

    /**
     * Pinned friends skip pinyin conversion; all others need it.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    /**
     * Returns the same value as getBaseIndexTag, which is null until setBaseIndexTag is called.
     */
    @Override
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    /**
     * TextUtils.isEmpty treats null as empty. If nickName is null and realName is "Li", this
     * returns "Li"; if both are empty, it returns "#"; if both are set, nickName wins.
     */
    @Override
    public String getTarget() {
        //!!!!!!!!特别注意，这个选择namePinyin还是name,完全取决于你排序用的拼音还是名字

        if(TextUtils.isEmpty(nickName)&&TextUtils.isEmpty(realName))
            return "#";

        if(!TextUtils.isEmpty(nickName))
            return nickName;

        return realName;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public FriendEntity setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
        return this;
    }

    @Override
    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public FriendEntity setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
        return this;
    }

    /**
     * Reads the same public field isTop.
     */
    public boolean isTop() {
        return isTop;
    }

    public FriendEntity setTop(boolean top) {
        isTop = top;
        return this;
    }
}
