package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for setting Audience type of Drop down list items.
 */

public class ResponseSetAudTypeDto {

    public int status;
    public String message;
    /**
     * The name must match the response key Set_Audience_Type exactly.
     */
    public SubResponseSetAudTypeDto Set_Audience_Type;
}
