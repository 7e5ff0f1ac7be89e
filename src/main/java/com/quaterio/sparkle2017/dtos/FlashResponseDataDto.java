package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for finding if current user has RSVP,
 * {and Show Flash flag} or not.
 */

public class FlashResponseDataDto {
    /**
     * Both flags are strings, not booleans.
     */
    public String is_RSVP;
    public String show_flash;
}
