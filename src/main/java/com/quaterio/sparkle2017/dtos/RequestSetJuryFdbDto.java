package com.quaterio.sparkle2017.dtos;

/**
 * DTO for Request object [Json object -> Dto object], Used for setting jury feedback.
 */

public class RequestSetJuryFdbDto {
    /**
     * Wraps the feedback being saved under the "data" key.
     */
    public SubRequestSetJuryFdbDto data;
}
