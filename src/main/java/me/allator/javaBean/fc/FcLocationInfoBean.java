/*
 * An immutable holder of a publish location: coordinates plus a place name and address, all fixed
 * by the constructor.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

/** The place a post was published at. */
public class FcLocationInfoBean implements Serializable {
    private double longitude;
    private double latitude;
    private String name;
    private String address;

    /**
     * Longitude comes before latitude in the arguments. Passing them in swapped order still
     * compiles.
     */
    public FcLocationInfoBean(double longitude, double latitude, String name, String address) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.address = address;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
