package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for API - User Info.
 * [Json object -> Dto object]
 * Used as a Request object in ApiAdapter.
 */

public class RequestUserInfoDto {
    /**
     * Wraps the user info request fields under "data".
     */
    public SubRequestUserInfoDto data;
}
