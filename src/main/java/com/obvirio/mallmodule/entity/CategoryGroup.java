/*
 * Holds categories both as one flat list and as a list of lists.
 */
package com.obvirio.mallmodule.entity;

import java.util.List;

public class CategoryGroup {
    public List <CategoryEntity> categories;
    public List <List <CategoryEntity>> groupedCategories;
}
