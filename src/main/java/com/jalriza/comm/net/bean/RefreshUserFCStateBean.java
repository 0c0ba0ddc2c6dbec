/*
 * Holds one Version string read from a response, which toString prints inside braces.
 */
package com.jalriza.comm.net.bean;

import java.io.Serializable;

public class RefreshUserFCStateBean implements Serializable
{
  private String Version;

    public String getVersion()
    {
        return Version;
    }

    @Override public String toString()
    {
        return "RefreshUserFCStateBean{" +
                "Version='" + Version + '\'' +
                '}';
    }
}
