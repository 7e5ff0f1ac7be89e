/*
 * Jury feedback reply; the evaluation screen shows msg as a toast.
 */
package com.quaterio.sparkle2017.dtos;

public class SubResponseSetJuryFdbDto {
    public String msg;
}
