/*
 * Request wrapper holding a version string and a data string. Version starts as "1" unless
 * setVersion replaces it.
 */
package me.allator.javaBean.fc;

import java.io.Serializable;

/**
 * Function:朋友圈请求实体类
 */

public class FcRequestBean implements Serializable {


    private String Version = "1";
    /**
     * Stays null until setData is called.
     */
    private String Data;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }
}
