package com.quaterio.sparkle2017.dtos;

/**
 * Wrapper class for "List of Project" object.
 */

public class ProjListReqDataDto {

    /**
     * Same shape as ProjectListReqDataDto. Both wrap the request under "data".
     */
    public ProjectListRequestDto data;

}
