package co.torrafen.fiskal.fiskalizacija.si.JWS;

import java.util.Base64;

/**
 * URL-safe Base64 without padding, as JWS requires.
 */
public class Base64URL
{
    public static String encode(byte[] data)
    {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    public static byte[] decode(String data)
    {
        // Accepts input with or without '=' padding. '+' and '/' throw IllegalArgumentException.
        return Base64.getUrlDecoder().decode(data);
    }
}
