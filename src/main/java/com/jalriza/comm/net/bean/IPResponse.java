package com.jalriza.comm.net.bean;

/** Answer of the ip lookup: status "success" and the country of the caller's address. */
public class IPResponse {
    public String status;
    public String countryCode;
}
