package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * DTO class of a single element of Jury feedback.
 */

public class FeedbackDto implements Serializable {
    public int f_id;
    public String type;
    public String question;
    public String question_help;
    /**
     * answer is an int, the same type as the key of each entry in options.
     */
    public int answer;
    public List<OptionsDto> options;
}
