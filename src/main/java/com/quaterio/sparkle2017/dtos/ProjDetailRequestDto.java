package com.quaterio.sparkle2017.dtos;

/**
 * DTO model for Request of 'Project detail', from 'List of Project'.
 */

public class ProjDetailRequestDto {

    /**
     * The request fields go under "data" in the body.
     */
    public ProjInfoReqDataDto data;

}
