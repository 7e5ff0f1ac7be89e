/*
 * Vote payload: user and project record ids, the vote and comments.
 */
package com.quaterio.sparkle2017.dtos;

public class UserLikeDto {
   public int p_userRecID;
   public int p_projectRecID;
   public String p_vote;
   public String p_comments;


}
