package com.quaterio.sparkle2017.dtos;

/**
 * DTO model for Request of 'Project detail', from 'List of Project'.
 */

public class ProjInfoReqDataDto {
    /**
     * Both ids are ints here, unlike the string ids in SubRequestGetJuryFdbDto.
     */
    public int p_project_info_id;
    public int p_user_record_id;
}
