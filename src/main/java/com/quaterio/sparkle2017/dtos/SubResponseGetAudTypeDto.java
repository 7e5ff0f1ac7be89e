/*
 * Response entry pairing a numeric id with a parameter value.
 */
package com.quaterio.sparkle2017.dtos;

public class SubResponseGetAudTypeDto {


    public int a_id;
    public String parameter_value;

}
