package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for Set Audient API request.
 */

public class RequestSetAudienceDto {

    /**
     * Wraps the audience profile fields under "data" in the body.
     */
    public SubRequestSetAudienceDto data;
}
