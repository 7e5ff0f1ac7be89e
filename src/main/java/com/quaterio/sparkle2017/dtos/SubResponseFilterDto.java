/*
 * Serializable filter group: a category type and id plus its subcategory list.
 */
package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

public class SubResponseFilterDto implements Serializable {

    public String category_type;
    public int f_id;
    public List<SubCategoryDto> category;
}
