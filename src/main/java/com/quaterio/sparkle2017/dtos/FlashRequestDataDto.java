/*
 * Inner payload that carries the user's record id as a string.
 */
package com.quaterio.sparkle2017.dtos;

public class FlashRequestDataDto {
    public String p_recid;
}
