package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO meta data model class of a single ad from Sponsor response.
 */

public class SponsorAdDto {

    public int id;
    public String company;
    public boolean has_hyperlink;
    public String linkURL;
    /**
     * android and ios are separate per-platform strings. has_hyperlink tells whether linkURL
     * applies.
     */
    public String android;
    public String ios;
    public int display_time;
}
