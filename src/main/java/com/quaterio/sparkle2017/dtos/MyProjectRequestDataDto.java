package com.quaterio.sparkle2017.dtos;

/**
 *  Request DTO for fetching list of 'My Projects' , of a auth user or juror.
 */

public class MyProjectRequestDataDto {
    /**
     * Sent as the request body with its fields nested under "data".
     */
    public MyProjectRequestDto data;
}
