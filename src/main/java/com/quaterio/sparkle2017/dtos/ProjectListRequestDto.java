package com.quaterio.sparkle2017.dtos;

/**
 * DTO class for Request object of "List of Project"
 * [Json object -> Dto object]
 * Used as a Request object in ApiAdapter.
 */

public class ProjectListRequestDto {

    /**
     * Every field is a string, numbers included, so ids and counts must be converted to text.
     */
    public String p_userid;
    public String p_recID;
    public String p_searchText;
    public String p_yearID;
    public String p_catId;
    public String p_pageCnt;
    public String p_subCatId;
    public String p_pageRecCnt;
}
