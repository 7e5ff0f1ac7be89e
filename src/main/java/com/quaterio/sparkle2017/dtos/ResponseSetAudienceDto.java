package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for Set Audience API request.
 */

public class ResponseSetAudienceDto {

    public int status;
    public String message;
    /**
     * Same type as User_Information in ResponseUserInfoDto, so both parse the same user fields.
     */
    public SubResponseUserInfoDto Set_Audience;

}
