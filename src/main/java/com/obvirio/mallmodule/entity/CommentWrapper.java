/*
 * Holds a list of mall comments together with an int count.
 */
package com.obvirio.mallmodule.entity;

import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class CommentWrapper extends BaseEntity {
    public List <MallCommentEntity> comment;
    public int count;
}
