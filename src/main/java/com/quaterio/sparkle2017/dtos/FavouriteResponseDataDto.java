package com.quaterio.sparkle2017.dtos;

/**
 * DTO class for response of Add/Remove task to shortlist a particular project.
 */

public class FavouriteResponseDataDto {
    public int status;
    public String message;
    /**
     * The field name matches the response key, so its capitals must stay.
     */
    public FavouriteResponseDto Set_Unset_Favourite;
}
