package com.quaterio.sparkle2017.dtos;

/**
 * DTO for Request object [Json object -> Dto object], Used for getting jury feedback.
 */

public class RequestGetJuryFdbDto {
    /**
     * Wraps the jury feedback query fields under "data".
     */
    public SubRequestGetJuryFdbDto data;
}
