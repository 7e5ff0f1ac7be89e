package com.quaterio.sparkle2017.dtos;

import java.util.List;

/**
 * Response DTO for Audience list of Drop down list items, from get API request.
 */

public class ResponseGetAudTypeDto {

    public int status;
    public String message;
    /**
     * The name Audience_Type must match the response key, capitals included.
     */
    public List<SubResponseGetAudTypeDto> Audience_Type;

}
