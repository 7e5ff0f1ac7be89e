package com.quaterio.sparkle2017.dtos;

/**
 * DTO class [Json string -> Dto object], returning set jury feedback info from Requested.
 */

public class ResponseSetJuryFdbDto {
    public int status;
    public String message;
    /**
     * The lower-case "jury" in the name matches the response key.
     */
    public SubResponseSetJuryFdbDto Set_jury_feedback;
}
