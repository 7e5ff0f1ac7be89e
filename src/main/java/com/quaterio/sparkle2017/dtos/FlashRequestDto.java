/*
 * Wraps FlashRequestDataDto under a data key for the flash-flag request.
 */
package com.quaterio.sparkle2017.dtos;

public class FlashRequestDto {
    public FlashRequestDataDto data;
}
