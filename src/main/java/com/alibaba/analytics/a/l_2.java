/*
 * Turns byte arrays into lowercase hexadecimal text and MD5 digests, with d chaining c_5 into c.
 */
package com.alibaba.analytics.a;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class l_2 {

    public static char[] a = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    /**
     * Each byte becomes two characters, high nibble first. Masking with 0xf0 before the unsigned
     * shift drops sign extension, so byte 0xAB (-85) gives 'a' then 'b'.
     */
    public static String c(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            sb.append(a[(b[i] & 0xf0) >>> 4]);
            sb.append(a[b[i] & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Returns a fixed fallback string when c_5 yields null, which happens on null input or when
     * MD5 is unavailable.
     */
    public static String d(byte[] content) {
        byte[] md5s = c_5(content);
        if (md5s != null) {
            return c(md5s);
        }
        return "0000000000000000";
    }

    public static byte[] c_5(byte[] content) {
        if (content != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(content);
                return md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
