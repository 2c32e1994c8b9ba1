/*
 * Produces hex digests of strings and streams, and a "signature;message" wrapping built on nested
 * MD5 and SHA1 hashes with fixed suffixes. It also decrypts Base64 data with RSA using a public
 * key held in the code. sign and unsign form a pair: unsign returns the message only when its
 * prefix equals the signature computed again from the rest. Stream hashing reuses one static
 * buffer, so concurrent stream hashes run one at a time.
 */
package com.obrera.library.services.utility;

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
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptUtils {
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA1";

    /**
     * Shared by every stream hash and guarded by synchronizing on the array itself.
     */
    private static final byte[] buffer = new byte[4096];

    /**
     * Each byte is masked to 0..255 and padded to two lowercase hex digits, so -1 becomes "ff" and
     * 10 becomes "0a".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte b : bytes) {
            String v = Integer.toHexString(b & 0xFF);
            while (v.length() < 2) v = "0" + v;
            result.append(v);
        }
        return result.toString();
    }

    /**
     * An unknown algorithm name becomes an unchecked exception, so callers of hash need no checked
     * handling.
     */
    private static MessageDigest createDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Data is Base64-decoded, then decrypted with the public key using PKCS#1 padding. The
     * plaintext bytes become a String in the platform default charset, and any decoding, key or
     * padding failure is thrown to the caller.
     */
    public static String decrypt(String data) throws Exception {
        final Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode("MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEAw9OxqD0+OFo5mDtDidlZeWQDmjyCERZ7I7YvYXl79wiPFIiXF72lBe+tXzOXMbiRaZpxHE00s15NFXTy7zKuPIAws6yzXurc4V2ySzYj6dms8Za5ZAdqcPqYHDcO6aPDWyVsHBSfCQS33JKXxv6sgLG518z0NnL2w4ZyRfZY4jcfQBrn6YXj5Gjkc7nlSBdZ0y019nFZ1doEUhre9XNEoqyAfa2wMBW9LopeOCh5Xa8oDCIWAJuMqT70i3qvcQVStVyP4+sdecQ1DH8m07DH31SkIV8FpM8yIfov26f6jqErc1sNDuBwOxZzVO1BhLdolIqRwE6d2Vn9yCJEchSqAnL1v3BzX+zkix9DtGsOPmq3fme4zSOGdtTMGa2sZLMvrnU1C9VpPLh21LwWTaFgvEdJ8JKdLrsjMxXGjSZk90j1gMvsMqVKbL0FLp1xs6tt/alU7P5u6fG5cuZQoS9FHtClPF/xAmnIp+3922g2Zl6eWKdmY7zVFDwjtmvnB16XdF2BSRmhsE48Lo7fHupN2mm/R5bXAv4Fe4Q0d7Fza2AMZ5LmBhZm35mGN69byLe6a8GeWc2HrKTKpPP3M7VWNdmh5Yho7uEWTA9xbRq2TrytnkiCU/LZfk1K00hyyUFfN1BJGM4cOpM14d5TAzrL/BwUkSFejIvO9Nh2hMpoN80CAwEAAQ==", Base64.DEFAULT));
        final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        final PublicKey pubKey = keyFactory.generatePublic(keySpec);
        cipher.init(Cipher.DECRYPT_MODE, pubKey);

        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)));
    }

    public static String hash(String data, String algorithm) {
        final MessageDigest digest = createDigest(algorithm);
        // The text is encoded with the platform default charset before hashing.
        digest.update(data.getBytes());
        return bytesToHex(digest.digest());
    }

    public static String sign(String data) {
        // A null input is signed as the empty string, which gives the signature of "" followed by
        // ";".
        if (data == null) data = "";
        return signature(data) + ";" + data;
    }

    private static String signature(String data) {
        // The inner MD5 is hex-encoded before the second suffix is added, and the outer SHA1 gives
        // 40 hex characters.
        return hash(hash(data + "p5_ad5", ALGORITHM_MD5) + "p5_as1", ALGORITHM_SHA1);
    }

    public static String unsign(String data) {
        if (data == null || data.isEmpty()) return "";
        // Splits at the first ';'. Hex signatures never contain one, while the message may. Null,
        // empty, unseparated or mismatched input all give "", so a correctly signed empty message
        // looks the same as a rejected one.
        final int pos = data.indexOf(";");
        if (pos == -1) return "";
        final String message = data.substring(pos + 1);
        final String signature = data.substring(0, pos);
        if (!signature.equals(signature(message))) return "";

        return message;
    }

    /**
     * Returns null for a null file or one that cannot be opened; the stream is closed in finally,
     * and errors from closing are ignored.
     */
    public static String hash(File file) throws Throwable {
        if (file == null) return null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return hash(fis);
        } catch (FileNotFoundException ex) {
            return null;
        } finally {
            try {
                if (fis != null) fis.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * DigestInputStream feeds the MD5 as bytes are read, so the loop only drains the stream. The
     * reference is set to null after a successful close so finally does not close it again. Any
     * failure is rethrown wrapped in RuntimeException, and the caller's stream ends up closed.
     */
    public static String hash(InputStream inputStream) throws Throwable {
        DigestInputStream is = null;
        String result;

        MessageDigest messageDigest = createDigest(ALGORITHM_MD5);
        try {
            try {
                is = new DigestInputStream(inputStream, messageDigest);
                synchronized (buffer) {
                    while (is.read(buffer) != -1) ;
                }
                result = bytesToHex(messageDigest.digest()).toLowerCase();
                is.close();
                is = null;
            } finally {
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        }

        return result;
    }
}
