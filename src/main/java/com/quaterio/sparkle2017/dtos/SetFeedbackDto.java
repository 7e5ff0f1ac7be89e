package com.quaterio.sparkle2017.dtos;

/**
 * DTO class for setting Feedback chosen from jury.
 */

public class SetFeedbackDto {
    /**
     * Both ids are strings, though FeedbackDto holds them as ints.
     */
    public String p_question_id;
    public String p_answer_id;
}
