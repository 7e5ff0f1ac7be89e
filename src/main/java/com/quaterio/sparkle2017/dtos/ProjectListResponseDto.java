package com.quaterio.sparkle2017.dtos;

import java.util.List;

/**
 * DTO class for Response object of "List of Project"
 * [Json string -> Dto object]
 * Used as a Response object in ProjectList API.
 */

public class ProjectListResponseDto {
    public int status;
    public String message;
    /**
     * filters_details carries the paging counts for the projects returned alongside it.
     */
    public FilterDetails filters_details;
    public List<AllProjectDto> projects;
}
