package com.quaterio.sparkle2017.dtos;

/**
 * Request DTO for meta object of QR Response.
 */

public class QRRequestDto {
    public int p_user_record_id;
    /**
     * p_QRCode is sent as a string, and the user record id as an int.
     */
    public String p_QRCode;
}
