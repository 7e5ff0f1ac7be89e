package com.quaterio.sparkle2017.dtos;

/**
 *  Request DTO for fetching list of 'My Projects' , of a auth user or juror.
 */

public class MyProjectRequestDto {
    public int p_userid;
    public int p_recID;
    /**
     * p_year is a string, while the two ids are ints.
     */
    public String p_year;
}
