package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO class for list of categories from a API request.
 * [Json object -> Dto object]
 * Used as a Request object in api adapter.
 */

public class SubRequestFilterDto {
    /**
     * The user's record id is sent as a string.
     */
    public String p_userRecID;

}
