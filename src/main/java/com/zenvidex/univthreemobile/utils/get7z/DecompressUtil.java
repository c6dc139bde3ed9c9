package com.zenvidex.univthreemobile.utils.get7z;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

/**
 * Unpacks a 7z archive in two passes. read() loads every file entry into a static map keyed by
 * entry name, and decompress() writes that map out under a target directory.
 */
public class DecompressUtil {
    /**
     * This map is shared by all calls. read() starts it empty and decompress() empties it once
     * written, so each archive writes only its own entries; a later entry with the same name
     * replaces an earlier one.
     */
    private static Map<String, BinaryFile> mapBinaryFile = new HashMap<String, BinaryFile>();
    /**
     * 解压缩项目到指定目录
     * @param srcPath String
     * @param destDir String
     * @throws Exception
     */
    public static void decompress7z(String srcPath,String destDir,String pswd)
        throws Exception {
        // Order matters: read() fills the map that decompress() writes out, and directory entries
        // are already created during read().
        DecompressUtil.read(srcPath,destDir,pswd);
        DecompressUtil.decompress(destDir);
    }

    public static void decompress7z(String srcPath,String destDir)
            throws Exception {
        DecompressUtil.decompress7z(srcPath,destDir,"");
    }

    /**
     * 把解压后的文件转换为项目
     * @param decompressedPath String
     */
    public static void decompress(String decompressedPath)
        throws Exception {
        decompressedPath = FileUtil.getSafePath(decompressedPath);
        File file = new File(decompressedPath);//创建目标文件，也就是根目录
        if (!file.exists()) {
            file.mkdirs();
        }
        for (BinaryFile binFile :
             DecompressUtil.getMapBinaryFile().values()) {
            // Entry names come from the archive. Any whose resolved path falls outside the target
            // directory, for example through "..", is skipped rather than written.
            String targetPath = FileUtil.getSafePath(decompressedPath + "/" + binFile.getDesPath());
            if (!isInsideDir(decompressedPath, new File(targetPath))) {
                continue;
            }
            FileUtil.convertByteToFile(targetPath,
                                       binFile.getData());

        }
        mapBinaryFile.clear();
    }

    /**
     * 获取结果
     * @return Map
     */
    public static Map<String, BinaryFile> getMapBinaryFile() {
        return mapBinaryFile;
    }

    /**
     * 读取7z压缩项目到内存读取为BinaryFile的Map
     * @param srcPath String 压缩地址
     * @param destPath String 目标地址
     * @throws Exception
     */
    public static void read(String srcPath, String destPath)
        throws Exception {
        read(srcPath,destPath,"");
    }

    /**
     * 读取7z压缩项目（可能加密）到内存读取为BinaryFile的Map
     * @param srcPath String 压缩地址
     * @param destPath String 目标地址
     * @param pswd String 密码(pswd为空时即无密码)
     * @throws Exception
     */
    public static void read(String srcPath, String destPath, String pswd)
        throws Exception {
        mapBinaryFile.clear();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // SevenZFile takes the password as UTF-16LE bytes.
        byte[] pswdBytes = pswd.getBytes("UTF-16LE");
        File file = new File(srcPath);
        long size = file.length(); //获得文件大小
        long lLen = 0;
        SevenZArchiveEntry entry;
        SevenZFile sevenZFile = new SevenZFile(file, pswdBytes);
        try {
            byte[] content = new byte[1024 * 50];
            while ((entry = sevenZFile.getNextEntry()) != null) {
                if (entry.isDirectory()) { //是文件夹
                    createDirectory(destPath,entry.getName());
                }else{ //是文件
                    // Each entry gets a fresh buffer, so the stored bytes of different files never
                    // mix.
                    bos = new ByteArrayOutputStream();
                    int len;
                    // This returns -1 at the end of the current entry, not the end of the archive.
                    while ((len = sevenZFile.read(content)) != -1) {
                        lLen += len;
                        bos.write(content,0,len);
                    }
                    BinaryFile binaryFile = new BinaryFile(entry.getName(),bos.toByteArray());
                    mapBinaryFile.put(binaryFile.getDesPath(),binaryFile);
                }
            }
        } catch (Exception e) {
            // a wrong password, a damaged archive or a read error fails the whole unpacking
            throw e;
        }
        finally {
            // Runs even when reading stops early; entries stored before that point stay in the
            // map.
            sevenZFile.close();
            bos.close();
        }
    }

    /**
     * 创建文件夹
     * @param aParentPath String
     * @param aFullPath String
     */
    public static void createDirectory(String aParentPath, String aFullPath) {
        File dir = new File(aParentPath);
        // A null or blank name only makes sure the parent directory exists.
        if (aFullPath != null && !aFullPath.trim().equals("")) {
            dir = new File(aParentPath + (File.separator) + aFullPath);
            if (!isInsideDir(aParentPath, dir)) {
                return;
            }
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Compares canonical paths, so ".." and symlinks are resolved first. The separator suffix
     * keeps "/a/bc" from matching the base "/a/b". If canonicalization fails, the result is false
     * and the target is skipped.
     */
    private static boolean isInsideDir(String baseDir, File target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }
}
