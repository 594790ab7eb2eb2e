/*
 * Section header row of item type 8 at span 20, holding a title, right-side text and a section
 * code.
 */
package com.obvirio.main.entity;

public class HomeSectionHeaderEntity extends HomeMultiItemEntity {
    public int sectionType;
    public String sectionTitle;
    public String rightDesc;

    @Override
    public int getItemType() {
        return 8;
    }

    @Override
    public int getSpanSize() {
        return 20;
    }
}
