package com.quaterio.sparkle2017.dtos;

import java.util.List;

/**
 * Response DTO class for list of categories from a API request.
 * [Json string -> Dto object]
 * Used as a Response object in api adapter.
 */

public class ResponseFilterDto {

    public int status;
    public String message;

    /**
     * The key Filters is capitalized to match the response exactly.
     */
    public List<SubResponseFilterDto> Filters;
}
