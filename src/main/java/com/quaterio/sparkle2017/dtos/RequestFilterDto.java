package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO class for API request of list of categories.
 * [Json object -> Dto object]
 * Used as a Request object in ApiAdapter.
 */

public class RequestFilterDto {

    /**
     * Nests the filter request fields under "data" in the body.
     */
    public SubRequestFilterDto data;
}
