package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 * Response DTO for API - get Sponsor Ad Info
 * [Json string -> Dto object]
 * Used as a Response object in ApiAdapter.
 */

public class SponsorAdInfoDto implements Serializable {

    public int status;
    public String message;
    /**
     * Holds a single ad object, not a list.
     */
    public SponsorAdDto Ads_Information;
}
