/*
 * Turns a byte array into its MD5 digest written as lower-case hex.
 */
package com.evvilio.network.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                // b & 0xff makes each byte a value from 0 to 255, and %02x pads it to two digits,
                // so 10 prints as 0a and -1 prints as ff.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
