package com.jalriza.comm.net.utils;

import java.io.File;

public class FileUtils {
    private static final FileUtils instance = new FileUtils();

    public static FileUtils getInstance() {
        return instance;
    }

    /** The name a picture is uploaded under. */
    public String getPicName(File file) {
        return file.getName();
    }
}
