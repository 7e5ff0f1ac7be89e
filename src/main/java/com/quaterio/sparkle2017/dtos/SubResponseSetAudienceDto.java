/*
 * User record returned by the server, with every field kept as a string.
 */
package com.quaterio.sparkle2017.dtos;

public class SubResponseSetAudienceDto {
    public String username;
    public String user_id;
    public String idcard;
    public String phone;
    public String email;
    public String parameter_value;
    public String lastname;
    public String record_id;
    public String firstname;
    public String location;
    public String reg_flag;
}
