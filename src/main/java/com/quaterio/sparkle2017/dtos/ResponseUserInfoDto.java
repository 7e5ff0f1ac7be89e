package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for API - User Info.
 * [Json string -> Dto object]
 * Used as a Response object in ApiAdapter.
 */

public class ResponseUserInfoDto {

    public int status;
    public String message;
    /**
     * The name must match the response key User_Information exactly.
     */
    public SubResponseUserInfoDto User_Information;
}
