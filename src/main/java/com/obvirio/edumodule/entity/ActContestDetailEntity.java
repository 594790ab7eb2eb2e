/*
 * Bundles one activity or contest record with a page of its comments and a last-page flag.
 */
package com.obvirio.edumodule.entity;

import com.obvirio.comment.entity.Comment;
import com.obvirio.common.entity.BaseEntity;

import java.util.List;

public class ActContestDetailEntity extends BaseEntity {
    public BaseActContestEntity dataEntity;
    public List<Comment> comments;
    public boolean isCommentLastPage;
}
