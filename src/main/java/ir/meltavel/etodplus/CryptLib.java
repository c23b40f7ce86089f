// AES/CBC/PKCS5Padding; key = SHA-256 of the key string's UTF-8 bytes (AES-256), IV = the IV string's UTF-8 bytes in 16 bytes (zero-filled/cut); text UTF-8, cipher text Base64 (NO_WRAP).
package ir.meltavel.etodplus;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {
    private final Cipher cipher;
    private final MessageDigest digest;

    public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
        this.cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        this.digest = MessageDigest.getInstance("SHA-256");
    }

    private synchronized byte[] run(int mode, byte[] input, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        byte[] keyBytes = this.digest.digest(key.getBytes("UTF-8"));
        byte[] ivBytes = new byte[16];
        byte[] ivText = iv.getBytes("UTF-8");
        System.arraycopy(ivText, 0, ivBytes, 0, Math.min(ivText.length, 16));
        this.cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ivBytes));
        return this.cipher.doFinal(input);
    }

    public String encrypt(String plainText, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plainText.getBytes("UTF-8"), key, iv), Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, String key, String iv) throws UnsupportedEncodingException, InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.NO_WRAP), key, iv), "UTF-8");
    }
}
