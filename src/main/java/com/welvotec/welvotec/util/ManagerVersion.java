/*
 * Plain serializable holder of one version string, which stays null until setVersion is called.
 */
package com.welvotec.welvotec.util;

import java.io.Serializable;

/**
 * Format version of the image cache, stored as Version.data.
 */
public class ManagerVersion implements Serializable {
    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
