package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for seeking Audience list of Drop down list items.
 */

public class SubRequestGetAudTypeDto {
    /**
     * Both parameters are sent as strings.
     */
    public String p_keyType;
    public String p_status;
}
