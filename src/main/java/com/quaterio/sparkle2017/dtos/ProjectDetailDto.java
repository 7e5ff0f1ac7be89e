package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 *
 * DTO class of "Project Details", containing all attributes of a particular project.
 * [Json string -> Dto object]
 * Used as a Response object in ProjectDetail API.
 */

public class ProjectDetailDto implements Serializable{
    public int status;
    public String message;

    /**
     * The name matches the response key Project_Information, capitals included.
     */
    public ProjectInfoDto Project_Information;

}
