/*
 * One entry of CategoryAdapter's flat list. A categoryId of -1 marks a section title with a null
 * icon URL, and sectionFirstPosition is the index where the entry's section begins.
 */
package com.renmevio.haidai.adapter;

class CategoryItem
{
    final CategoryAdapter owner;
    int                   categoryId;
    String                iconUrl;
    String                name;
    int                   sectionFirstPosition;

    public CategoryItem(CategoryAdapter owner, int id, String iconUrl, String name, int sectionFirstPosition)
    {
        this.owner = owner;
        this.categoryId = id;
        this.iconUrl = iconUrl;
        this.name = name;
        this.sectionFirstPosition = sectionFirstPosition;
    }
}
