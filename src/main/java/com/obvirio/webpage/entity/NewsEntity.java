/*
 * Field holder for one news item returned by the detail request.
 */
package com.obvirio.webpage.entity;

import com.obvirio.common.entity.BaseEntity;

public class NewsEntity extends BaseEntity {
    public String title;
    public String author;
    public String cover;
    public long publishDate;
    public String text;
}
