/*
 * Wraps RSA encryption and decryption around one Bouncy Castle cipher, using a freshly generated
 * 1024-bit key pair kept both as key objects and as Base64 strings. Data at least as long as the
 * cipher's reported block size is cut into consecutive blocks, each run through doFinal, and the
 * results are concatenated; shorter data goes through in one call. encrypt uses the held private
 * key and encryptByPublicKey a Base64 public key, while the two decrypt methods take their key as
 * a Base64 string. With isZip on, input text is compressed to hex-encoded zip before encryption,
 * and decrypted bytes are decompressed to a String.
 */
package com.lormezo.phone.android.growing.security.tools;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;

public class RSAHelper {
    /**
     * Shared by every encrypt and decrypt method and re-initialised on each call. The methods that
     * touch it all lock on this, so one call's init and doFinal sequence is not interleaved with
     * another's.
     */
    private Cipher cipher;
    private String publicKeyString;
    private String privateKeyString;
    private PrivateKey privateKey;
    private PublicKey publicKey;
    private boolean isZip;

    /**
     * Chunk size used only by encryptByBlock when isZip is off.
     */
    public static final int BLOCKSIZE = 127;

    public RSAHelper(boolean isZip) throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA", new BouncyCastleProvider());
        keyPairGen.initialize(1024, new SecureRandom());
        KeyPair keyPair = keyPairGen.generateKeyPair();

        publicKey = (RSAPublicKey) keyPair.getPublic();
        privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // Encoded keys are X.509 for the public key and PKCS#8 for the private key, which is what
        // getPublicKey and getPrivateKey parse back.
        publicKeyString = RSAHelper.getKeyString(publicKey);
        privateKeyString = RSAHelper.getKeyString(privateKey);

        cipher = Cipher.getInstance("RSA", new BouncyCastleProvider());
        this.isZip = isZip;
    }

    public static String getKeyString(Key key) throws Exception {
        byte[] keyBytes = key.getEncoded();
        String s = new String(Base64.encode(keyBytes));
        return s;
    }

    /**
     * Parses a Base64 PKCS#8 string with the RSA KeyFactory of the first installed provider
     * offering it, not the Bouncy Castle instance used for the cipher.
     */
    public static PrivateKey getPrivateKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(keySpec);
        return privateKey;
    }

    public static PublicKey getPublicKey(String key) throws Exception {
        byte[] keyBytes;
        keyBytes = Base64.decode(key);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        return publicKey;
    }

    /**
     * 私钥解密
     * 
     * @param encryptedData
     *            已加密数据
     * @param privateKey
     *            私钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public synchronized String decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
        cipher.init(Cipher.DECRYPT_MODE, getPrivateKey(privateKey));

        // The block size is read from the cipher after init, so it reflects the key just set; a
        // provider reporting 0 sends the whole input through a single doFinal.
        int inputLen = cipher.getBlockSize();

        byte[] outArr;
        // Example: if the block size is 128 and the input is 300 bytes, n2 is 2 and n3 is 44.
        // Blocks at offsets 0 and 128 are decrypted, then the 44-byte tail at offset 256.
        if (inputLen == 0 || encryptedData.length < inputLen) {
            outArr = cipher.doFinal(encryptedData);
        } else {
            // 开始解密
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offset = 0;
            byte[] cache;
            int i = 0;

            // 对数据分段解密
            int n2 = encryptedData.length / inputLen;
            int n3 = encryptedData.length % inputLen;

            // One buffer is reused for the full blocks because each arraycopy overwrites all of
            // it. The tail gets its own array of exact length, so no bytes from the previous block
            // are passed in.
            byte[] subData = new byte[inputLen];
            for (i = 0; i < n2; i++) {
                System.arraycopy(encryptedData, offset, subData, 0, inputLen);
                cache = cipher.doFinal(subData);
                out.write(cache);

                offset += inputLen;
            }

            // 最后不足一段，这里也要截取解密
            if (n3 > 0) {
                subData = new byte[n3];
                System.arraycopy(encryptedData, offset, subData, 0, n3);
                System.out.println("数组大小----------:" + subData.length);
                cache = cipher.doFinal(subData);
                out.write(cache);
            }
            outArr = out.toByteArray();
        }

        // Bytes are decoded with the platform default charset when isZip is off.
        return isZip ? ZipHelper.decompress(outArr) : new String(outArr);
    }

    /**
     * 公钥解密
     * 
     * @param encryptedData
     *            已加密数据
     * @param publicKey
     *            公钥(BASE64编码)
     * @return
     * @throws Exception
     */
    public String decryptByPublicKey(byte[] encryptedData, String publicKey) throws Exception {

        synchronized (this) {
            cipher.init(Cipher.DECRYPT_MODE, getPublicKey(publicKey));

            int inputLen = cipher.getBlockSize();

            byte[] outArr;
            if (inputLen == 0 || encryptedData.length < inputLen) {
                outArr = cipher.doFinal(encryptedData);
            } else {
                // 开始解密
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] cache;
                int i = 0;

                // 对数据分段解密
                int n2 = encryptedData.length / inputLen;
                int n3 = encryptedData.length % inputLen;

                byte[] subData = new byte[inputLen];
                for (i = 0; i < n2; i++) {
                    // Offsets come from the loop counter rather than a running offset; after the
                    // loop i equals n2, so the tail copy starts at n2 times the block size.
                    System.arraycopy(encryptedData, i * inputLen, subData, 0, inputLen);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }

                // 最后不足一段，这里也要截取解密
                if (n3 > 0) {
                    subData = new byte[n3];
                    System.arraycopy(encryptedData, i * inputLen, subData, 0, n3);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }
                outArr = out.toByteArray();
            }

            return isZip ? ZipHelper.decompress(outArr) : new String(outArr);
        }
    }

    /**
     * Splits plain input into chunks of at most BLOCKSIZE bytes and encrypts each with encrypt,
     * which may split a chunk again by the cipher's block size. For example, 300 bytes become
     * chunks of 127, 127 and 46, whose ciphertexts are appended in order.
     */
    public byte[] encryptByBlock(byte[] bytes) throws Exception {
        // Compressed data is compressed once as a whole, as the decrypt methods decompress it;
        // encrypt then splits it into blocks of the same size.
        if (isZip) {
            return encrypt(bytes);
        }

        int inputLen = bytes.length;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] cache;
        int srcoffset = 0;
        // inputLen counts the bytes still to process and srcoffset marks where they start, so the
        // loop ends exactly when the input is used up; empty input yields an empty array.
        while (inputLen > 0) {
            if (inputLen > BLOCKSIZE) {
                cache = new byte[BLOCKSIZE];
            }else{
                cache = new byte[inputLen];
            }
            
            System.arraycopy(bytes, srcoffset, cache, 0, cache.length);
            out.write(encrypt(cache));
            srcoffset += cache.length;
            
            inputLen-=cache.length;
        }

        return out.toByteArray();
    }

    /**
     * Encrypts with the private key generated in the constructor rather than a passed-in key.
     */
    public byte[] encrypt(byte[] inputBytes) throws Exception {
        synchronized (this) {
            byte[] inputArr;
            if (isZip) {
                // Compression runs before block splitting, so the block sizes apply to the
                // hex-encoded zip text, not the original input.
                String msg = new String(inputBytes);
                inputArr = ZipHelper.compress(msg);
            } else {
                inputArr = inputBytes;
            }
            cipher.init(Cipher.ENCRYPT_MODE, privateKey);
            
            int inputLen = cipher.getBlockSize();
            
            byte[] result;
            if (inputLen == 0 || inputArr.length<inputLen) {
                result = cipher.doFinal(inputArr);
            } else {
                //开始加密
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] cache;
                int i = 0;
                
                //对数据分段加密
                int n2 = inputArr.length/inputLen;
                int n3 = inputArr.length%inputLen;
                byte[] subData = new byte[inputLen];
                for(i=0;i<n2;i++){
                    System.arraycopy(inputArr, i*inputLen, subData, 0, inputLen);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }
                
                //最后不足一段，这里也要截取加密
                if(n3>0){
                    subData = new byte[n3];
                    System.arraycopy(inputArr, i*inputLen, subData, 0, n3);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }
                result = out.toByteArray();
            }
            return result;
        }
    }

    /**
     * Uses the same block splitting as encrypt, but with a public key parsed from a Base64 X.509
     * string on each call.
     */
    public byte[] encryptByPublicKey(byte[] inputBytes, String key) throws Exception {

        synchronized (this) {
            byte[] inputArr;
            if (isZip) {
                String msg = new String(inputBytes);
                inputArr = ZipHelper.compress(msg);
            } else {
                inputArr = inputBytes;
            }

            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(key));
            
            int inputLen = cipher.getBlockSize();
            
            byte[] result;
            if (inputLen == 0 || inputArr.length<inputLen) {
                result = cipher.doFinal(inputArr);
            } else {
                //开始加密
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] cache;
                int i = 0;
                
                //对数据分段加密
                int n2 = inputArr.length/inputLen;
                int n3 = inputArr.length%inputLen;
                byte[] subData = new byte[inputLen];
                for(i=0;i<n2;i++){
                    System.arraycopy(inputArr, i*inputLen, subData, 0, inputLen);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }
                
                //最后不足一段，这里也要截取加密
                if(n3>0){
                    subData = new byte[n3];
                    System.arraycopy(inputArr, i*inputLen, subData, 0, n3);
                    cache = cipher.doFinal(subData);
                    out.write(cache);
                }
                result = out.toByteArray();
            }
            return result;
        }

    }

    /**
     * Returns the Base64 PKCS#8 form that getPrivateKey and decryptByPrivateKey accept.
     */
    public String getPrivateKeyString() {
        return privateKeyString;
    }

    public String getPublicKeyString() {
        return publicKeyString;
    }
}
