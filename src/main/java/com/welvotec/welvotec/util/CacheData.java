/*
 * Plain serializable holder for one cache directory's path and size limit; size stays 0 and path
 * null until the setters are called.
 */
package com.welvotec.welvotec.util;

import java.io.Serializable;

/**
 * Stored as cache.data in each image cache directory: the directory path and its size limit in MB,
 * which CacheTask enforces.
 */
public class CacheData implements Serializable {
    private int size;
    private String path;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
