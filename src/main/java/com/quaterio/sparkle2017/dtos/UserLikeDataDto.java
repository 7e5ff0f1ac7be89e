/*
 * Request envelope wrapping one like/vote payload under the data field.
 */
package com.quaterio.sparkle2017.dtos;

public class UserLikeDataDto {

   public UserLikeDto data;
}
