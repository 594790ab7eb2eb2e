/*
 * Public-field data holder for one comment, used as the element type of the paged list that
 * getCommentList returns.
 */
package com.obvirio.comment.entity;

import com.obvirio.common.entity.BaseEntity;

/**
 * 获取评论接口entity
 */
public class Comment extends BaseEntity {

    public int userId;
    public String nickName;
    public String avatar;
    public long date;
    public int up;
    public int down;
    public String text;
    public String sibName;
    public boolean thumb;
    public int childs;


}
