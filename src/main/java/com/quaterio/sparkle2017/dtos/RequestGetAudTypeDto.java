package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for seeking Audience list of Drop down list items.
 */

public class RequestGetAudTypeDto {
    /**
     * Wraps the key-type query under the "data" key of the body.
     */
    public SubRequestGetAudTypeDto data;
}
