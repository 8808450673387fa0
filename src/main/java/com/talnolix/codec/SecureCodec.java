/*
 * Encodes and decodes strings under a key. The key's MD5 hex is split into two 16-character halves
 * and each half is hashed again, giving a 64-character stream key and a separate check key.
 * Encoding prefixes the data with ten zeros and a 16-hex check digest, converts the text to GBK
 * bytes, XORs it with an RC4 keystream and Base64-encodes the result. Decoding reverses these
 * steps and accepts the text only when the embedded digest matches one computed fresh over the
 * payload. Every helper is static, and the class holds no state.
 */
package com.talnolix.codec;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecureCodec {
    /**
     * Maps a signed byte into 0..255; for example -1 gives 255 % 256 = 255, and 5 gives 261 % 256
     * = 5.
     */
    private static int toUnsigned(byte b) {
        int nb;
        nb = b + 256;
        return (nb) % 256;
    }

    /**
     * Hashes the string's bytes in the platform default charset and pads each byte to two
     * lowercase hex digits, so a successful result has 32 characters; if MD5 is unavailable the
     * result is empty.
     */
    private static String md5Hex(String src) {
        StringBuffer sb = new StringBuffer();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(src.getBytes());
            for (int i = 0; i < bs.length; i++) {
                int v = bs[i] & 0xFF;
                String hv = Integer.toHexString(v);
                if (hv.length() == 1)
                    hv = "0" + hv;
                sb.append(hv);
            }
        } catch (NoSuchAlgorithmException e) {
        }
        return sb.toString();
    }

    private static String substringFrom(String src, int offset) {
        return substringRange(src, offset, src.length());
    }

    // A negative offset or length counts back from the given position
    private static String substringRange(String src, int offset, int length) {
        int si;
        int sl;
        // For example, offset 5 with length -3 becomes offset 2 with length 3, and offset 2 with
        // length -5 becomes offset 0 with length 2.
        if (offset >= 0) {
            if (length < 0) {
                length = length * -1;
                if (offset - length < 0) {
                    length = offset;
                    offset = 0;
                } else {
                    offset = offset - length;
                }
            }
            si = offset;
            sl = length;
            if (si > src.length())
                return "";
        } else {
            // With a negative offset, only the first offset+length characters are kept; for
            // example, offset -2 with length 5 gives the first 3.
            if (length < 0) {
                return "";
            }
            if ((length + offset) <= 0) {
                return "";
            }
            si = 0;
            sl = offset + length;
        }
        // Shortens the length so the end never passes the string's end, which keeps the substring
        // call within bounds.
        if (src.length() - si < sl) {
            sl = src.length() - si;
        }
        return src.substring(si, si + sl);
    }

    public static String encode(String data, String key) {
        return crypt(data, key, CodecMode.Encode);
    }

    // Plain text layout: ten '0' characters, the first 16 hex characters of md5(data + keyb), then the data.
    // Decoding checks that digest and retries with one and two '=' characters appended.
    private static String crypt(String data, String key, CodecMode dm) {
        String ss = "";
        if (data == null || key == null) {
            return ss;
        }
        try {
            // keya and keyb are the MD5 of each half of md5(key). keyc is keya followed by
            // md5(keya), 64 hex characters used as the stream key, while keyb only salts the check
            // digest.
            String md5key = md5Hex(key);

            String keya = md5Hex(substringRange(md5key, 0, 16));
            String keyb = md5Hex(substringRange(md5key, 16, 16));
            String keyc = keya + md5Hex(keya + "");
            byte[] bs_temp;
            String ls_temp;
            if (dm == CodecMode.Decode) {
                bs_temp = Base64.decode(substringFrom(data, 0), Base64.NO_WRAP);
                ls_temp = new String(rc4Crypt(bs_temp, keyc));
                // Characters 10 through 25 of the decrypted text hold the stored digest. Index 26
                // onward is the payload, which is hashed with keyb and compared on its first 16
                // hex characters.
                if (substringRange(ls_temp, 10, 16).equals(
                        substringRange(md5Hex(substringFrom(ls_temp, 26) + keyb), 0, 16))) {
                    return substringFrom(ls_temp, 26);
                }
                bs_temp = Base64.decode(substringFrom(data + "=", 0), Base64.NO_WRAP);
                ls_temp = new String(rc4Crypt(bs_temp, keyc));
                if (substringRange(ls_temp, 10, 16).equals(
                        substringRange(md5Hex(substringFrom(ls_temp, 26) + keyb), 0, 16))) {
                    return substringFrom(ls_temp, 26);
                }
                bs_temp = Base64.decode(substringFrom(data + "==", 0), Base64.NO_WRAP);
                ls_temp = new String(rc4Crypt(bs_temp, keyc));
                if (substringRange(ls_temp, 10, 16).equals(
                        substringRange(md5Hex(substringFrom(ls_temp, 26) + keyb), 0, 16))) {
                    return substringFrom(ls_temp, 26);
                }
                // Returned when no padding variant gives a matching digest. A Base64 decode error
                // in any attempt reaches the catch instead and yields an empty string.
                return "2";
            }

            // The check digest is taken over the data string itself, while the whole text, zeros
            // and digest included, is encoded as GBK before the stream is applied.
            byte[] bs = rc4Crypt(("0000000000" + substringRange(md5Hex(data + keyb), 0, 16) + data).getBytes("GBK"),
                    keyc);
            return ss + Base64.encodeToString(bs, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any exception yields the same empty string as null input.
            return ss;
        }
    }

    /**
     * Runs RC4 key scheduling over a 256-entry state and then XORs each input byte with one
     * keystream byte. Applying it twice with the same key therefore restores the input.
     */
    private static byte[] rc4Crypt(byte[] pt, String key) {
        if (pt == null || key == null) {
            return null;
        }
        byte[] ct = new byte[pt.length];

        int i, j, k;
        byte temp;
        byte[] kb = key.getBytes();

        byte[] mbox = new byte[256];

        for (i = 0; i < 256; i++) {
            mbox[i] = (byte) i;
        }

        for (i = j = 0; i < 256; i++) {
            j = (j + toUnsigned(mbox[i]) + kb[i % kb.length]) % 256;
            temp = mbox[i];
            mbox[i] = mbox[j];
            mbox[j] = temp;
        }
        for (i = j = k = 0; k < pt.length; k++) {
            i = (i + 1);
            i = i % 256;
            j = (j + toUnsigned(mbox[i])) % 256;
            temp = mbox[i];
            mbox[i] = mbox[j];
            mbox[j] = temp;
            // The keystream byte is the state entry at the sum, mod 256, of the two entries just
            // swapped.
            int t = (toUnsigned(mbox[i]) + (toUnsigned(mbox[j]))) % 256;
            byte b = mbox[t];
            ct[k] = (byte) (pt[k] ^ toUnsigned(b));
        }
        return ct;
    }

}
