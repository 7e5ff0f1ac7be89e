/*
 * Public-field record for one project entry in ProjectListResponseDto.projects. It is Serializable
 * so it can be passed whole, and yes/no flags such as can_vote and is_voted are typed String
 * rather than boolean.
 */
package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 * DTO class of a particular project from the List of Project in list.
 */

public class AllProjectDto implements Serializable {
    public int user_id;
    public String project_title;
    public String project_tech_desc;
    public String project_id;
    public String category_name;
    public String project_problem_intro;
    public String is_user_project;
    public int record_id;
    public String can_vote;
    public String can_comment;
    public String is_favorite;
    public String is_jury;
    public String feedback_given;
    public String is_voted;
    public int project_record_id;
    public int vote_count;
    public int ranking;
}
