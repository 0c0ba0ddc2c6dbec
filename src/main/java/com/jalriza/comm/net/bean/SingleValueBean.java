/*
 * Holds one untyped Value, so callers must cast it; with Gson's default handling, a JSON number
 * read into an Object field arrives as a Double.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class SingleValueBean implements Serializable
{
    private Object Value;
    public Object getValue()
    {
        return Value;
    }
}
