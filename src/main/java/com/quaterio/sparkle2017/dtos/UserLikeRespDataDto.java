/*
 * Vote response envelope: message, status and nested vote/comment result.
 */
package com.quaterio.sparkle2017.dtos;

public class UserLikeRespDataDto {

    public String message;
    public int status;
    public UserLikeResponseDto Vote_Comments;
}
