// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no package registry serves.
// Written from its callers in this tree.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place: name, address, city and location. Fields are public so a place can be filled in. */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public LatLng getLocation() {
        return location;
    }
}
