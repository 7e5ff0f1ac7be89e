/*
 * Body fields for the set-audience request, all strings, wrapped under data by
 * RequestSetAudienceDto.
 */
package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for Set Audient API request.
 */

public class SubRequestSetAudienceDto {
    public String p_firstname;
    public String p_lastname;
    public String p_email;
    public String p_location;
    public String p_phone;
    public String p_imei;
    public String p_logintype;
    public String p_photourl;
    public String p_tokenID;
}
