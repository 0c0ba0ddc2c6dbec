/*
 * Adds a typed Data payload to the State and Message envelope; the converter strips Data when
 * State is false, leaving it null.
 */
package com.jalriza.comm.net.bean;

public class BResponse<Data> extends BResponseNoData
{
    public Data Data;
}
