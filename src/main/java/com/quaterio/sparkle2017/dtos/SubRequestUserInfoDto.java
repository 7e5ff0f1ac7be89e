/*
 * Request fields for user identification and login, all carried as strings.
 */
package com.quaterio.sparkle2017.dtos;

public class SubRequestUserInfoDto {

    public String p_userid;
    public String p_imei;
    public String p_username;
    public String p_password;
    public String p_recID;
}
