package com.quaterio.sparkle2017.dtos;

/**
 * Wrapper class for "List of Project" object.
 */

public class ProjectListReqDataDto {

    /**
     * Wraps ProjectListRequestDto under "data". ProjListReqDataDto has the same shape.
     */
    public ProjectListRequestDto data;
}
