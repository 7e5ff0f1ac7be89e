package com.quaterio.sparkle2017.dtos;

/**
 * Request Wrapper DTO for meta object of QR Response.
 */

public class QRRequestDataDto {
    /**
     * The request fields go under "data" in the body.
     */
    public QRRequestDto data;
}
