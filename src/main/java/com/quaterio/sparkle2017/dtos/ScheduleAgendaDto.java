package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;
import java.util.List;

/**
 * DTO class of 'Agenda' in Schedule object, Calls a list of Schedule day.
 */

public class ScheduleAgendaDto implements Serializable {
    /**
     * Holds one entry per day, and each day holds its own list of events.
     */
    public List<ScheduleDayDto> Agenda;

}
