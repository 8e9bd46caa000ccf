package com.fenrorex.ble_project;

/**
 * The stored mark of a paired device, keyed by its address (see MacthDBHelper).
 */
public class MatchBTEntity {
    private final String address;

    public MatchBTEntity(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
