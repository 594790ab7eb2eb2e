/*
 * Hot-topic item as decoded from JSON, with counts, flags and comments. No field has a key
 * mapping, so each JSON key must match its field name.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;

import java.util.List;

/**
 * 热点
 */
public class HotEntity extends BaseEntity {

    public int categoryId;
    /**
     * 标题
     */
    public String title;

    /**
     * 创建时间
     */
    public long createDate;

    /**
     * 热点描述
     */
    public String text;

    /**
     * 发表时间
     */
    public long publishDate;

    /**
     * 作者
     */
    public String author;

    /**
     * 配图
     */
    public String cover;

    /**
     * 点赞数
     */
    public int likes;

    /**
     * 点踩数
     */
    public int hates;

    /**
     * Read from the JSON key thumb, apart from the likes count.
     */
    public boolean thumb;
    /**
     * An int count read from the key comments; the comment objects themselves are in commentList.
     */
    public int comments;

    /**
     * 是否收藏
     */
    public boolean collected;

    /**
     * 评论
     */
    public List<Comment> commentList;
}
