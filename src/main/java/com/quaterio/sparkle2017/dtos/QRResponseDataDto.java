package com.quaterio.sparkle2017.dtos;

/**
 * Wrapper DTO for meta object of the QR code response.
 */

public class QRResponseDataDto {
    public int status;
    public String message;
    /**
     * The name must match the response key Project_Detail_QR exactly.
     */
    public QrResponseDto Project_Detail_QR;
}
