package com.quaterio.sparkle2017.dtos;

/**
 *  Response DTO of 'My Project', of a auth user or juror.
 */

public class MyProjectResponseDto {
    public int user_id;
    public int record_id;
    public String project_title;
    public String project_problem_intro;
    /**
     * project_id is split at its first "L" for display. project_record_id is sent when opening
     * details.
     */
    public String project_id;
    public String category_name;
    public String is_user_project;
    public int project_record_id;
    public int vote_count;

}
