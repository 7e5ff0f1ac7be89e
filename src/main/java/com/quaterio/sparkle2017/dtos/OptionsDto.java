package com.quaterio.sparkle2017.dtos;

import java.io.Serializable;

/**
 * DTO class of a single option in the question of Jury feedback.
 */

public class OptionsDto implements Serializable{
    /**
     * key identifies the option, and value holds its text.
     */
    public int key;
    public String value;
}
