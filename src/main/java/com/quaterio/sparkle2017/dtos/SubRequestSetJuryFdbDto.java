/*
 * Request payload for jury feedback: project id, user record id and per-question answers.
 */
package com.quaterio.sparkle2017.dtos;

import java.util.List;

public class SubRequestSetJuryFdbDto {

    public String p_project_info_id;
    public String p_user_record_id;
    public List<SetFeedbackDto> feedback;
}
