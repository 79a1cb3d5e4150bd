/*
 * Stand-in for the maker's base library (com.sltz.base), which no registry serves: the members
 * that this project calls, written from its callers.
 */
package com.sltz.base.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtils {

    public static void mkdirIfnotExists(String dir) {
        new File(dir).mkdirs();
    }

    /** Deletes the folder with everything in it. */
    public static void delFolder(String dir) {
        delete(new File(dir));
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        f.delete();
    }

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static long getFileLength(String path) {
        return new File(path).length();
    }

    public static String readFile(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    public static void writeFile(String content, String path) throws IOException {
        if (content == null) {
            throw new IOException("no content for " + path);
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    public static void delFile(String path) {
        new File(path).delete();
    }

    /** The extension of a path or URL's file name, without the dot: "a/b.jpg?x=1" gives "jpg". */
    public static String getExtension(String path) {
        String name = path.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
