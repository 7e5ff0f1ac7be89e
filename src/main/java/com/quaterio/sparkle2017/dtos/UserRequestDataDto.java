/*
 * Request envelope wrapping a username lookup under the data field.
 */
package com.quaterio.sparkle2017.dtos;

public class UserRequestDataDto {

    public UserRequestDto data;
}
