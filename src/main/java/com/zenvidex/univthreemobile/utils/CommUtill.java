/*
 * Gathers independent static helpers that share no state. They build a signed download URL with an
 * expiry one hour ahead, reshape strings (URL-like text, grammar keywords from OtherFinals,
 * sentence breaks) and pick an animated GIF resource by character name and state. Others hash text
 * to MD5 hex, overwrite a file, round a numeric string, compare two formatted times and delete the
 * files under a directory tree. Only getDownURL calls other helpers here: first hmacSha1, then
 * replace_b64encode on its result.
 */
package com.zenvidex.univthreemobile.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.zenvidex.univthreemobile.R;
import com.zenvidex.univthreemobile.finals.OtherFinals;
import com.wocai.teamlibrary.utils.StrParseUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import pl.droidsonroids.gif.GifDrawable;

public class CommUtill {

    /**
     * Builds URL/key?e=expiry, signs that exact string with SecretKey and appends
     * token=accessKey:signature. The expiry is the current Unix time in seconds plus 3600, so a
     * clock at 1000 s gives e=4600. If signing throws, sign stays empty and the token ends right
     * after the colon.
     */
    public static String getDownURL(String URL, String key, String SecretKey, String accessKey) {
        Long ts = System.currentTimeMillis() / 1000;
        ts = ts + 3600;
        String time = ts.toString();
        String DownloadUrl = URL + "/" + key + "?" + "e=" + time;

        String sign = "";
        try {
            sign = hmacSha1(DownloadUrl, SecretKey);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return DownloadUrl + "&token=" + accessKey + ":" + replace_b64encode(sign);

    }


    /**
     * String.replace matches literally, not as a regular expression: the first call looks for the
     * two characters backslash and plus, and the second turns each '/' into '_'.
     */
    public static String replace_b64encode(String Url) {

        String data2 = Url.replace("\\+", "-");
        String data = data2.replace("/", "_");
        return data;

    }

    /**
     * Trims, then maps '?' to '-', each double quote to a space, and both '.' and ':' to '_'; for
     * example "a.b:c?" becomes "a_b_c-".
     */
    public static String replaceUrl(String Url) {
        String data1 = Url.trim();
        String data2 = data1.replace("?", "-");
        String data3 = data2.replace("\"", " ");
        String data4 = data3.replace(".", "_");
        String data5 = data4.replace(":", "_");
        return data5;

    }

    /**
     * Both strings use the platform default charset. The result is URL-safe Base64 of the 20-byte
     * SHA-1 digest, on one line with no line break.
     */
    public static String hmacSha1(String base, String key) throws NoSuchAlgorithmException, InvalidKeyException {
        String type = "HmacSHA1";
        // 生成一个指定key
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
        // 生成一个sha1算法的Mac
        Mac mac = Mac.getInstance(type);
        // 用指定key初始化Mac
        mac.init(secret);
        // Without the NO_PADDING flag, the 20 digest bytes encode to 28 characters that end in a
        // single '='.
        byte[] digest = mac.doFinal(base.getBytes());
        return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP);

    }

    /**
     * 获取动图
     */
    public static GifDrawable getGif(Context mContext, String usedGif, String action) throws IOException {
        // usedGif is lower-cased first, so "Girl.GIF" matches "girl.gif"; a null usedGif throws
        // before any resource is chosen. action "0" selects the waiting animation, and any other
        // value, null included, selects the speaking one. An unlisted name keeps the boy pair set
        // just above.
        usedGif = usedGif.toLowerCase();
        int src = R.drawable.wait_boys;
        if ("0".equals(action)) { //等待状态
            src = R.drawable.wait_boys;
        } else {           //说话状态
            src = R.drawable.boy_speak;
        }
        if ("boy.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_boys;
            } else {           //说话状态
                src = R.drawable.boy_speak;
            }
        } else if ("girl.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_girl;
            } else {           //说话状态
                src = R.drawable.girl;
            }
        } else if ("student.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_student;
            } else {           //说话状态
                src = R.drawable.student;
            }
        } else if ("monkey.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_monkey;
            } else {           //说话状态
                src = R.drawable.monkey;
            }
        } else if ("man.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_man;
            } else {           //说话状态
                src = R.drawable.man;
            }
        } else if ("woman.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_woman;
            } else {           //说话状态
                src = R.drawable.woman;
            }
        }

        return new GifDrawable(mContext.getResources(), src);

    }

    /**
     * 获取动图
     */
    public static GifDrawable getRightGif(Context mContext, String usedGif, String action) throws IOException {
        // Same lookup as getGif for right-facing animations, but only student and monkey are
        // recognised. Every other name, boy and girl included, falls back to the student pair.
        usedGif = usedGif.toLowerCase();
        int src = R.drawable.wait_student_right;
        if ("0".equals(action)) { //等待状态
            src = R.drawable.wait_student_right;
        } else {           //说话状态
            src = R.drawable.student_right;
        }
        if ("student.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_student_right;
            } else {           //说话状态
                src = R.drawable.student_right;
            }
        } else if ("monkey.gif".equals(usedGif)) {
            if ("0".equals(action)) { //等待状态
                src = R.drawable.wait_monkey_right;
            } else {           //说话状态
                src = R.drawable.monkey_right;
            }
        }

        return new GifDrawable(mContext.getResources(), src);

    }

    /**
     * 转换关键字
     */
    public static String getGrammar(String grammar) {
        // Null or empty input is returned unchanged. Otherwise each grammarKey[i] is replaced by
        // grammarValue[i] in array order, so a later key can also match text that an earlier
        // replacement produced. grammarValue must be at least as long as grammarKey.
        if (!TextUtils.isEmpty(grammar)) {
            for (int i = 0; i < OtherFinals.grammarKey.length; i++) {
                grammar = grammar.replace(OtherFinals.grammarKey[i], OtherFinals.grammarValue[i]);
            }
        }
        return grammar;
    }

    public static String md5(String string) {
        byte[] hash;

        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        // Each byte is masked to 0..255 and padded to two hex digits, so a byte 0x0a gives "0a"
        // rather than "a", and the result is always 32 lower-case characters.
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 更新指定文件
     */
    public static void updateFile(File files, String fileName, String data) {
        // The file is created if missing and then fully overwritten, not appended to, with data in
        // the platform default charset. Every exception is printed and swallowed, so the caller
        // gets no sign that the write failed.
        File titleFile = new File(files, fileName);
        if (!titleFile.exists()) {
            try {
                titleFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(titleFile);
            fout.write(data.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 四舍五入
     */
    public static String round(String score) {
        // Math.round rounds halves toward positive infinity: "2.5" gives "3" and "-2.5" gives
        // "-2".
        Double scoreDouble = StrParseUtil.parseDouble(score);
        long scoreInt = Math.round(scoreDouble);
        return "" + scoreInt;
    }

    /**
     * 替换字符串
     */
    public static String replaces(String refText) {
        // 替换 . 为 .\n
        String newRefText = refText.replace(".", ".\n ");
        // 替换 。 为 。\n
        newRefText = newRefText.replace("。", "。\n ");
        // 替换 ！ 为 ！\n
        newRefText = newRefText.replace("！", "！\n ");
        // 替换 ! 为 !\n
        newRefText = newRefText.replace("!", "!\n ");

        // 替换 ? 为 ?\n
        newRefText = newRefText.replace("?", "?\n ");
        // 替换 ？ 为 ？\n
        newRefText = newRefText.replace("？", "？\n ");
        // 替换 ...... 为 ......\n
        newRefText = newRefText.replace("......", "......\n ");

        // Each break adds a newline and a space, so "Hi. Ok!" becomes "Hi.\n  Ok!\n ".
        return newRefText;
    }

    /**
     * 比较时间大小
     */
    public static int compareTowTime(String timeone, String timetwo, String type) {
        // Both strings are parsed with the same pattern and compared as instants, giving -1, 0 or
        // 1; with "HH:mm", "09:30" against "10:00" gives -1. After a parse failure, a calendar
        // left unset keeps the current time, so the result no longer reflects the inputs.
        SimpleDateFormat df = new SimpleDateFormat(type);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(df.parse(timeone));
            c2.setTime(df.parse(timetwo));
        } catch (ParseException e) {
            System.err.println("格式不正确");
		}
        return c1.compareTo(c2);

    }


    /**
     * 递归删除文件
     */
    public static void delete(File file) {
        // Files are deleted directly. For a directory the method only recurses into its children
        // and never removes the directory entries themselves, so empty folders remain. A null from
        // listFiles is treated like an empty directory.
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
        }
    }
}
