package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for Add/Remove task to shortlist a particular project.
 * Wrapping main Request DTO in a data tag.
 */

public class FavouriteRequestDataDto {
    /**
     * The request fields nest under a "data" key in the body.
     */
    public FavouriteRequestDto data;
}
