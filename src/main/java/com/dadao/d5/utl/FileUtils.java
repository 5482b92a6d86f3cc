package com.dadao.d5.utl;

import java.io.File;

/**
 * File names and files.
 */
public class FileUtils {

    /**
     * The last part of the url's path, without query or fragment: "http://h/files/a.jpg?x=1"
     * gives "a.jpg".
     */
    public static String getFileNameFromUrl(String url) {
        String path = url.split("[?#]")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean IsExists(String path) {
        return new File(path).exists();
    }
}
