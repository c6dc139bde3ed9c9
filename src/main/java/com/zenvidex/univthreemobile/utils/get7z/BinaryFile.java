/*
 * Pairs a destination path with the bytes to write there. Both are set only in the constructor and
 * only read afterwards, and the array is stored as passed, not copied.
 */
package com.zenvidex.univthreemobile.utils.get7z;

/**
 * 压缩包中的一个文件：相对路径和内容。
 */
public class BinaryFile {
    private String desPath;
    private byte[] data;

    public BinaryFile(String desPath, byte[] data) {
        this.desPath = desPath;
        this.data = data;
    }

    public String getDesPath() {
        return desPath;
    }

    public byte[] getData() {
        return data;
    }
}
