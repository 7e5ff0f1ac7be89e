/*
 * Holds the full detail of one project, reached through ProjectDetailDto.Project_Information,
 * including its Videos list. Most flags arrive as strings, while expand and expandable are plain
 * booleans kept on the same object.
 */
package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * DTO Class containing information of the selected project.
 */

public class ProjectInfoDto implements Serializable {
    public int user_id;
    public String is_valid_date_time;
    public String can_vote;
    public String logged_in_user_type;
    public String is_jury;
    public String feedback_given;
    public String user_voted;
    public int vote_count;
    public String problemstatementintroduction;
    public String technicaldescription;
    public String category_name;
    public String is_user_project;

    public String project_id;
    public int project_record_id;
    public String innovationnovelty;
    public String innovationprocedure;
    public String user_comments;
    public String project_title;
    public String is_favourite;
    public String benchmarking;
    public List<VideoDto> Videos;

    public boolean expand;
    /**
     * Defaults to true while expand defaults to false, so a new instance starts collapsed but
     * expandable.
     */
    public boolean expandable = true;

}
