package com.velmero.walker.data.cash;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one withdrawal: createdAt in seconds since the epoch, payment in yuan, and
 * status "0" paid, "1" failed or "2" waiting for review.
 */
public class CashRecordData {
    @SerializedName("created_at")
    private String createdAt;
    private String payment;
    private String status;

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPayment() {
        return payment;
    }

    public String getStatus() {
        return status;
    }
}
