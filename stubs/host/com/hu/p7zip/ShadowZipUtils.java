// Stand-in for the native p7zip library (libp7zip.so) in the app's host, Robolectric: runs the 7z
// "x" command that ZipUtils builds with the app's own Java unpacker (commons-compress).
package com.hu.p7zip;

import com.zenvidex.univthreemobile.utils.get7z.DecompressUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(ZipUtils.class)
public class ShadowZipUtils {
    /** No native library to load. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    /** Runs "7z x 'archive' '-o<dir>' '-p<password>' ...": 0 when unpacked, 2 on a fault, 7 for another command. */
    @Implementation
    public static int executeCommand(String cmdString) {
        List<String> args = new ArrayList<>();
        Matcher m = Pattern.compile("'([^']*)'|(\\S+)").matcher(cmdString);
        while (m.find()) {
            args.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        if (args.size() < 3 || !args.get(0).equals("7z") || !args.get(1).equals("x")) {
            return 7;
        }
        String out = null, password = "";
        for (String a : args.subList(3, args.size())) {
            if (a.startsWith("-o")) {
                out = a.substring(2);
            } else if (a.startsWith("-p")) {
                password = a.substring(2);
            }
        }
        try {
            DecompressUtil.decompress7z(args.get(2), out, password);
            return 0;
        } catch (Exception e) {
            return 2;
        }
    }
}
