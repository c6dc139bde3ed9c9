/*
 * Small file helpers used by the 7z unpacking code. They normalise path separators, write a byte
 * array to a path after creating its parent folders, and read a whole text file as UTF-8. readFile
 * returns "" instead of throwing.
 */
package com.zenvidex.univthreemobile.utils.get7z;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件读写工具
 */
public class FileUtil {

    /**
     * 统一路径分隔符为"/"并去掉重复的"/"
     */
    public static String getSafePath(String path) {
        if (path == null) {
            return "";
        }
        // Backslashes become slashes first, then runs of slashes collapse: a\b\\c turns into
        // a/b//c and then into a/b/c.
        return path.replace('\\', '/').replaceAll("/{2,}", "/");
    }

    /**
     * 把字节写入文件，缺少的上级目录会先建好
     */
    public static void convertByteToFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked. If the folder still cannot be made, the
            // FileOutputStream below throws.
            parent.mkdirs();
        }
        // An existing file is overwritten, not appended to.
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    /**
     * 读取文本文件（UTF-8），文件不存在或读取失败返回""
     */
    public static String readFile(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        // A missing path and a directory both give "".
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            String s = new String(bos.toByteArray(), "UTF-8");
            // 去掉UTF-8的BOM
            if (s.length() > 0 && s.charAt(0) == '\uFEFF') {
                s = s.substring(1);
            }
            return s;
        } catch (IOException e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
