/*
 * Encrypts and decrypts byte data with single DES, optionally passing the plaintext through
 * ZipHelper first. The constructor creates a random key, and only encrypt(byte[]) uses it.
 * getKeyString exports that key as Base64, so decrypt, which always rebuilds its key from a Base64
 * string, can reverse that output. The one cipher field is re-initialised on every call, so each
 * call sets its own mode and key. With isZip on, text is compressed to hex-encoded zip before
 * encryption and decompressed back to a String after decryption.
 */
package com.lormezo.phone.android.growing.security.tools;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.bouncycastle.util.encoders.Base64;

public class DesHelper {
    private Cipher cipher;
    private SecretKey key;
    private boolean isZip;

    public DesHelper(boolean isZip) throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("DES");
        keyGenerator.init(new SecureRandom());
        key = keyGenerator.generateKey();
        cipher = Cipher.getInstance("DES");
        this.isZip = isZip;
    }

    /**
     * Base64-decodes the string and builds a DES key from the first 8 decoded bytes; DESKeySpec
     * rejects input shorter than 8 bytes.
     */
    public static Key getKey(String keyRule) throws Exception {
        byte[] keyArr = keyRule.getBytes();
        keyArr = Base64.decode(keyArr);
        DESKeySpec desKey = new DESKeySpec(keyArr);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        SecretKey secretKey = keyFactory.generateSecret(desKey);
        return secretKey;
    }

    public static void main(String[] args) throws Exception {
        String msg = "hello world";

        DesHelper rsa = new DesHelper(true);

        String keyStr = rsa.getKeyString();

        byte[] enBytes = rsa.encrypt(msg.getBytes());

        String decryptMsg = rsa.decrypt(enBytes, keyStr);
        System.out.println(decryptMsg);
    }

    /**
     * Any failure, including a bad key string or ciphertext that does not decrypt, is rethrown as
     * IllegalStateException. The method therefore either throws or returns what the decrypt branch
     * produced, which is null if decompression fails.
     */
    public String decrypt(byte[] arrB, String keyRule)  {
        String outStr = "123123";

        try {
            Key key = getKey(keyRule);
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] deBytes = cipher.doFinal(arrB);
            if (isZip) {
                outStr = ZipHelper.decompress(deBytes);
            } else {
                outStr = new String(deBytes);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Decryption failed", e);
        }

        return outStr;
    }

    public byte[] encrypt(byte[] inputB) throws Exception {
        byte[] deBytes;

        if (isZip) {
            // The bytes are turned into a String with the platform default charset before
            // compression.
            String msg = new String(inputB);
            deBytes = ZipHelper.compress(msg);
        } else {
            deBytes = inputB;
        }

        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] enBytes = cipher.doFinal(deBytes);

        return enBytes;
    }

    public byte[] encrypt(byte[] inputB, String keyRule) throws Exception {
        byte[] deBytes;

        if (isZip) {
            String msg = new String(inputB);
            deBytes = ZipHelper.compress(msg);
        } else {
            deBytes = inputB;
        }

        Key key = getKey(keyRule);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] enBytes = cipher.doFinal(deBytes);

        return enBytes;
    }

    public String getKeyString() throws Exception {
        return new String(Base64.encode(key.getEncoded()));
    }
}
