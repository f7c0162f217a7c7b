/*
 * Turns the config file's base64 text back into a UTF-8 string; decrypt is the only entry point.
 */
package com.welbelix.fusionsdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The AzDG encoding of the fusion config file (assets/mk_fusionsdk_config): base64 of the text
 * XORed with the MD5 hex of the key, in which each byte of the text follows its own random key
 * byte.
 */
public class AzDG {
    private static final String KEY = "mk_fusionsdk_config";

    public static String decrypt(String txt) {
        // Removes the digest XOR before the pairs are unmasked.
        byte[] data = passportKey(Base64.decode(txt.trim(), Base64.DEFAULT));
        byte[] out = new byte[data.length / 2];
        // Each pair (random r, masked m) gives m ^ r, e.g. 0x5A and 0x3B give 0x61; an odd
        // trailing byte is dropped.
        for (int i = 0; i + 1 < data.length; i += 2) {
            out[i / 2] = (byte) (data[i + 1] ^ data[i]);
        }
        return new String(out, StandardCharsets.UTF_8);
    }

    private static byte[] passportKey(byte[] txt) {
        byte[] key = MkUtil.stringToMD5(KEY).getBytes(StandardCharsets.US_ASCII);
        byte[] out = new byte[txt.length];
        for (int i = 0; i < txt.length; i++) {
            // The key repeats, so byte i uses key[i % key.length].
            out[i] = (byte) (txt[i] ^ key[i % key.length]);
        }
        return out;
    }
}
