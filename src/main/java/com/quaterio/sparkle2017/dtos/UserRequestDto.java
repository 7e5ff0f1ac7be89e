/*
 * Username lookup request, holding only the username.
 */
package com.quaterio.sparkle2017.dtos;

public class UserRequestDto {

    public String p_username;
}
