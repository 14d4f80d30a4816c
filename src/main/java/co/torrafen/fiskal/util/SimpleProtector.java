/*
 * Reversibly encodes strings with AES under a key built from the class's fixed byte array. encrypt
 * encrypts the default-charset bytes of the text, Base64-encodes the ciphertext and then
 * hex-encodes those Base64 characters. decrypt undoes the same steps in reverse order, so only
 * output of encrypt is valid input to decrypt.
 */
package co.torrafen.fiskal.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

import org.bouncycastle.util.encoders.Base64;

public class SimpleProtector {

    // 16-byte AES key
    private static final byte[] keyBytes = new byte[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
    };

    public static String decrypt(String text) throws Exception {
        Key key = buildKey();
        // Plain "AES" leaves mode and padding to the provider's default, so both methods depend on
        // the same provider setting.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);

        // Hex is removed first and then Base64, mirroring encrypt; bad hex, bad Base64 or a
        // ciphertext of the wrong length throws.
        byte[] decodedBytes = Base64.decode(Hex.decodeHex(text.toCharArray()));
        byte[] decodedValue = cipher.doFinal(decodedBytes);

        return new String(decodedValue);
    }

    public static String encrypt(String text) throws Exception {
        Key key = buildKey();
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        byte[] encVal = cipher.doFinal(text.getBytes());
        byte[] encryptedValue64 = Base64.encode(encVal);

        // Each step grows the text: a 16-byte ciphertext becomes 24 Base64 characters and then 48
        // hex characters.
        return new String(Hex.encodeHex(encryptedValue64));
    }

    /**
     * A new key object is built on each call from the shared byte array.
     */
    private static Key buildKey() {
        return new SecretKeySpec(keyBytes, "AES");
    }
}
