package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * DTO class [Json string -> Dto object], returning Jury feedback object from Requested.
 */

public class ResponseGetJuryFdbDto implements Serializable {
    public int status;
    public String message;
    /**
     * The key Feedback holds one FeedbackDto per question.
     */
    public List<FeedbackDto> Feedback;
}
