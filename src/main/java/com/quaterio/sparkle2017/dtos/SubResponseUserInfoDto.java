/*
 * Stored user profile; record_id becomes p_user_record_id when the evaluation screen submits
 * feedback.
 */
package com.quaterio.sparkle2017.dtos;

public class SubResponseUserInfoDto {


    public String email;
    public String idcard;
    public String username;
    public String lastname;
    public String show_flash;
    public String firstname;
    public String phone;
    public String parameter_value;
    public String reg_flag;
    public int record_id;
    public String location;
    public int user_id;
}
