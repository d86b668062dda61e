package com.fenteria.fenteria.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    // PKCS#1 v1.5 padding takes 11 bytes of every block
    private static final int PADDING_SIZE = 11;

    /**
     * Encrypts data with an X.509 public key given in Base64. Input longer than one block is
     * encrypted block by block; the joined result comes back as Base64 text (no line breaks), so
     * it can travel as a request parameter. A bad key gives an empty array.
     */
    public static byte[] encryPublicData(String data, String publicKey) {
        try {
            byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            int blockSize = key.getModulus().bitLength() / 8 - PADDING_SIZE;
            byte[] input = data.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int offset = 0; offset < input.length; offset += blockSize) {
                out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
            }
            return Base64.encode(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            MLog.e("encryPublicData:" + e.getMessage());
            return new byte[0];
        }
    }
}
