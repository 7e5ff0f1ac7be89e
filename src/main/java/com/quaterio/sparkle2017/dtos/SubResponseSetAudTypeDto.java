/*
 * Response wrapper holding only the server's message text.
 */
package com.quaterio.sparkle2017.dtos;

public class SubResponseSetAudTypeDto {
    public String msg;
}
