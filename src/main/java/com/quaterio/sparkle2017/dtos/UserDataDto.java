/*
 * Response envelope: message, status code and a user-type payload.
 */
package com.quaterio.sparkle2017.dtos;

public class UserDataDto {

    public String message;
    public int status;
    public UserTypeDto User_Type;
}
