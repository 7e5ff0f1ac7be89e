package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for Add/Remove task to shortlist a particular project.
 */

public class FavouriteResponseDto {
    /**
     * Holds the message text the server returns for the change.
     */
    public String msg;
}
