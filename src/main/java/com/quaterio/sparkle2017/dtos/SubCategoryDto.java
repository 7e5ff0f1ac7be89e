package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 * DTO class for sub category list of items, List of Project object.
 */

public class SubCategoryDto implements Serializable {
    /**
     * category_id is the int id, and category_name is the shown label.
     */
    public int category_id;
    public String category_name;
}
