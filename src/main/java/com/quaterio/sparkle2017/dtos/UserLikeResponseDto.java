/*
 * Nested vote result carrying only a message string.
 */
package com.quaterio.sparkle2017.dtos;

public class UserLikeResponseDto {

    public String message;
}
