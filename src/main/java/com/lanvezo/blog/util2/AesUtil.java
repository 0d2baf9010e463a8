package com.lanvezo.blog.util2;

import android.util.Base64;

import com.lanvezo.ott.config.ConfigKeyTable;
import com.lanvezo.ott.config.XorCodec;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a log payload for the log server: AES/ECB/PKCS5Padding with the key held in
 * ConfigKeyTable.encodedKeysB (read like KeyProvider reads its keys), Base64 without line breaks.
 */
public class AesUtil {

    public static String encrypt(String text) {
        try {
            String key = XorCodec.decodeTrimmed(XorCodec.passThrough(String.join("", ConfigKeyTable.encodedKeysB)));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            SdkLog.logError("encrypt error " + e);
            return "";
        }
    }
}
