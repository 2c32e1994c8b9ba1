/*
 * Produces lowercase hex digests of strings, files and streams, attaches and checks hash-based
 * signatures on text, and RSA-decrypts Base64 input with an embedded public key. Every hash goes
 * through createDigest and bytesToHex. sign and unsign share the private signature routine, so a
 * string is only accepted if it was built by sign. The static read buffer is shared by every
 * stream hash.
 */
package com.obrera.library.services;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Crypt {
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";

    /**
     * Scratch space for draining streams; only the digest uses the bytes read, so its contents
     * never matter.
     */
    private static final byte[] buffer = new byte[4096];

    public static String hash(String string, String algorithm) {
        MessageDigest md = createDigest(algorithm);
        // Uses the platform default charset, so the same text can hash differently on platforms
        // with different defaults.
        md.update(string.getBytes());
        return bytesToHex(md.digest());
    }
    private static MessageDigest createDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        }
        catch (NoSuchAlgorithmException e) {
            // Wrapped unchecked, so callers passing an unknown algorithm name get a
            // RuntimeException instead of a checked exception.
            throw new RuntimeException(e);
        }
    }
    public static String hash(File file) {
        if (file == null) {
            return null;
        }
        InputStream in = null;
        // A missing file yields null, but read errors inside hash(in) still surface as
        // RuntimeException.
        try {
            in = new FileInputStream(file);
            return hash(in);
        } catch (FileNotFoundException e) {
        } finally {
            if (in != null) {
                try { in.close(); } catch (IOException e) {}
            }
        }
        return null;
    }
    public static String hash(InputStream in) {
        MessageDigest md = createDigest(ALGORITHM_MD5);

        DigestInputStream din = null;

        try {
            din = new DigestInputStream(in, md);
            // The lock keeps concurrent callers from reading into the shared buffer at the same
            // time.
            synchronized(buffer) {
                // Reading to end-of-stream is enough, because DigestInputStream feeds every byte
                // it reads into md.
                while (din.read(buffer) != -1) {}
            }
            String hex = bytesToHex(md.digest());
            din.close();
            return hex.toLowerCase();
        } catch (Throwable e) {
            throw new RuntimeException(e);
        } finally {
            if (din != null) {
                try { din.close(); } catch (IOException e) {}
            }
        }
    }
    public static String sign(String data) {
        // The assignment runs before the concatenation, so a null input gives the signature of ""
        // followed by ";". For "abc" the result is 40 SHA1 hex characters, then ";abc".
        return signature(data = data != null ? data : "") + ';' + data;
    }
    private static String signature(String data) {
        // Chains two hashes: MD5 of the data plus a fixed suffix, then SHA1 of that hex text plus
        // a second suffix.
        return hash(hash(data + "p5_ad5", ALGORITHM_MD5) + "p5_as1", ALGORITHM_SHA1);
    }
    public static String unsign(String signedData) {
        if (signedData == null || signedData.isEmpty()) {
            return "";
        }
        // The signature is hex and holds no ';', so the first ';' is the separator and the data
        // itself may contain more.
        int separatorPosition = signedData.indexOf(";");
        if (separatorPosition == -1) {
            return "";
        }
        String sign = signedData.substring(0, separatorPosition);
        String data = signedData.substring(separatorPosition+1);

        // Any mismatch returns "", which callers cannot tell apart from a validly signed empty
        // string.
        if (!sign.equals(signature(data))) {
            return "";
        }
        return data;
    }

    public static String decrypt(String decryptedData) throws Exception
    {
        final String KEY =
                "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAw9OxqD0+OFo5mDtDidlZ" +
                "eWQDmjyCERZ7I7YvYXl79wiPFIiXF72lBe+tXzOXMbiRaZpxHE00s15NFXTy7zKu" +
                "PIAws6yzXurc4V2ySzYj6dms8Za5ZAdqcPqYHDcO6aPDWyVsHBSfCQS33JKXxv6s" +
                "gLG518z0NnL2w4ZyRfZY4jcfQBrn6YXj5Gjkc7nlSBdZ0y019nFZ1doEUhre9XNE" +
                "oqyAfa2wMBW9LopeOCh5Xa8oDCIWAJuMqT70i3qvcQVStVyP4+sdecQ1DH8m07DH" +
                "31SkIV8FpM8yIfov26f6jqErc1sNDuBwOxZzVO1BhLdolIqRwE6d2Vn9yCJEchSq" +
                "AnL1v3BzX+zkix9DtGsOPmq3fme4zSOGdtTMGa2sZLMvrnU1C9VpPLh21LwWTaFg" +
                "vEdJ8JKdLrsjMxXGjSZk90j1gMvsMqVKbL0FLp1xs6tt/alU7P5u6fG5cuZQoS9F" +
                "HtClPF/xAmnIp+3922g2Zl6eWKdmY7zVFDwjtmvnB16XdF2BSRmhsE48Lo7fHupN" +
                "2mm/R5bXAv4Fe4Q0d7Fza2AMZ5LmBhZm35mGN69byLe6a8GeWc2HrKTKpPP3M7VW" +
                "Ndmh5Yho7uEWTA9xbRq2TrytnkiCU/LZfk1K00hyyUFfN1BJGM4cOpM14d5TAzrL" +
                "/BwUkSFejIvO9Nh2hMpoN80CAwEAAQ==";
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(KEY, Base64.DEFAULT));
        cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(keySpec));
        // The plaintext bytes are turned into a String with the platform default charset.
        return new String(cipher.doFinal(Base64.decode(decryptedData, Base64.DEFAULT)));
    }
    private static String bytesToHex(byte[] bytes) {
        StringBuilder hexString = new StringBuilder();
        for (int i = 0, l = bytes.length; i < l; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single-digit values, for example byte 10 gives "a", which becomes "0a". Byte -1
            // masks to 255, giving "ff", so each byte always adds two characters.
            while (hex.length() < 2) {
                hex = "0" + hex;
            }
            hexString.append(hex);
        }
        return hexString.toString();
    }
}
