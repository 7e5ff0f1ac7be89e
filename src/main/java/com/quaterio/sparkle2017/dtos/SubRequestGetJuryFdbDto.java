package com.quaterio.sparkle2017.dtos;

/**
 * DTO for Request object [Json object -> Dto object], Used for getting jury feedback.
 */

public class SubRequestGetJuryFdbDto {
    /**
     * These ids are strings here, while ProjInfoReqDataDto sends the same names as ints.
     */
    public String p_project_info_id;
    public String p_user_record_id;
}
