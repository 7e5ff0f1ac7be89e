/*
 * Serializable project summary for a user: ids, title, vote count, category, descriptions and
 * favourite flag.
 */
package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

public class UserProjectDto implements Serializable {

    public int record_id;
    public int user_id;
    public int project_record_id;
    public String project_id;
    public String project_title;
    public int vote_count;
    public String category_name;
    public String project_tech_desc;
    public String project_problem_intro;
    public String is_favorite;
    public String feedback_given;  //Y/N
}
