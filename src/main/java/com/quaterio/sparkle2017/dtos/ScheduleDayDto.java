package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * DTO class of single day from the entire Schedule AGENDA object.
 */

public class ScheduleDayDto implements Serializable {

    /**
     * Header and Subheader title the day, and Time_Schedule lists its events.
     */
    public String Header;
    public String Subheader;
    public List<ScheduleEventDto> Time_Schedule;
}
