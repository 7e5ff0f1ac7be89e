/*
 * User type with record and user ids, all held as strings.
 */
package com.quaterio.sparkle2017.dtos;

public class UserTypeDto {
    public String userType;
    public String record_id;
    public String user_id;
}
