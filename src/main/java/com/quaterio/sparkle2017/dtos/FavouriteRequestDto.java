package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for Add/Remove task to shortlist a particular project.
 */

public class FavouriteRequestDto {
    public int p_juryID;
    public int p_projID;
    /**
     * p_favflag is a string flag that chooses between add and remove.
     */
    public String p_favflag;
}
