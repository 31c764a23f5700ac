package com.vivo.mobilead.model;

/**
 * Stand-in for vivo's ad SDK: a location, longitude first.
 */
public class VLocation {

    private final double longitude;
    private final double latitude;

    public VLocation(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }
}
