package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for finding if current user has RSVP,
 * {and Show Flash flag} or not.
 */

public class FlashResponseDto {
    public int status;
    public String message;
    /**
     * The name Flash_Flag must match the response key exactly, capitals included.
     */
    public FlashResponseDataDto Flash_Flag;

}
