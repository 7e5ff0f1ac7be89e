package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for setting Audience type of Drop down list items.
 */

public class SubRequestSetAudTypeDto {
    /**
     * Every field, ids and mobile number included, is sent as a string.
     */
    public String p_recID;
    public String p_mob;

    public String p_attend;
    public String p_Type;
}
