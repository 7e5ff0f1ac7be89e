package com.quaterio.sparkle2017.dtos;

/**
 * DTO class containing filter details from "List of Projects" object.
 */

public class FilterDetails {

    /**
     * These are paging fields. total_recods and remaining_records count records, and p_next_page
     * names the next page.
     */
    public int p_pageRecCnt;
    public int p_next_page;
    public int p_recID;
    public String p_searchText;
    public int p_yearID;
    public int p_catId;
    public int p_subCatId;
    public int p_record_per_page;
    public int p_userid;
    public int total_recods;
    public int remaining_records;
}
