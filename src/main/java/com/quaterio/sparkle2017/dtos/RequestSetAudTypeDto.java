package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for setting Audience type of Drop down list items.
 */

public class RequestSetAudTypeDto {
    /**
     * Wraps the audience type fields under "data" in the body.
     */
    public SubRequestSetAudTypeDto data;
}
