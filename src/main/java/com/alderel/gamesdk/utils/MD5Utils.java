/*
 * Hashes a stream in 8 KB chunks and renders the digest as hex.
 */
package com.alderel.gamesdk.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

    /**
     * The MD5 of everything the stream holds, as 32 lowercase hex digits. The stream is closed.
     */
    public static String getFileMd5(InputStream in) throws IOException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] buf = new byte[8192];
        int n;
        try {
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            // The finally closes the stream even when a read throws.
            in.close();
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest()) {
            // The mask makes the byte non-negative, so a byte of -1 prints as ff and every byte
            // gives exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
