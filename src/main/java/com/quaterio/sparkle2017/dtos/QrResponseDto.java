package com.quaterio.sparkle2017.dtos;

/**
 * Response DTO for the QR code.
 */

public class QrResponseDto {
    /**
     * prjtID comes back as a string, not an int.
     */
    public String prjtID;
    public String msg;
}
