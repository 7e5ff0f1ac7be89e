package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 *
 * DTO class of generalized Project Info, in List of all projects.
 * [Json string -> Dto object]
 */

public class ProjectDto implements Serializable {

    public int project_record_id;
    public int record_id;
    public int user_id;
    public String category_name;
    public String project_id;
    public String project_title;
    public String project_problem_intro;
    public String project_tech_desc;
    /**
     * is_user_project is a boolean here but a string in AllProjectDto and ProjectInfoDto.
     */
    public boolean  is_user_project;
    public int vote_count;

}
