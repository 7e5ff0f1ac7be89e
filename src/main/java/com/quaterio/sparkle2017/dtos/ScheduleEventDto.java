package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 *  DTO class of a single event from the schedule list object.
 */

public class ScheduleEventDto implements Serializable {
    /**
     * Time is plain text, not a parsed time value.
     */
    public String Time;
    public String Event;
    public String Details;
}
