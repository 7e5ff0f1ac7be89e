package com.quaterio.sparkle2017.dtos;

import java.util.List;

/**
 *  Response DTO containing list of 'My Projects' , of a auth user or juror.
 */

public class MyProjectResponseDataDto {
    public int status;
    public String message;
    /**
     * The key name must match the response. UserProjectListAdapter binds MyProjectResponseDto
     * items.
     */
    public List<MyProjectResponseDto> My_Project;
}
