/*
 * Holds one immutable stored row: key, raw value text and write time, matching the table's three
 * columns that SmartSearchDao reads and writes.
 */
package com.callarix.storage.database;

/**
 * One row of the smart-search store: a JSON value kept under its key, with the time it was written.
 */
public class ApiResponseDTO {

    private final String apiKey;
    private final String apiValue;
    private final long updatedAt;

    public ApiResponseDTO(String apiKey, String apiValue, long updatedAt) {
        this.apiKey = apiKey;
        this.apiValue = apiValue;
        this.updatedAt = updatedAt;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getApiValue() {
        return apiValue;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}
