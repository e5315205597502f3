/*
 * Encodes bytes to Base64 with '-' and '_' as the last two alphabet characters and no '=' padding,
 * and decodes such strings back. encode packs each three bytes into a 24-bit value and emits four
 * 6-bit characters, trimming the unused tail. decode reverses that through a 128-entry lookup
 * table.
 */
package com.evraria.salonlibrary.util;

/**
 * This class implements the Base64 character encoding that is used in URLs.
 */
public class URLBase64 {
    private URLBase64() {
    } // This class cannot be instantiated

    //Alphabet
    private static final char[] base = new char[64];

    static {
        int i;
        for (i = 0; i < 26; i++)
            base[i] = (char) ('A' + i);
        for (i = 0; i < 26; i++)
            base[i + 26] = (char) ('a' + i);
        for (i = 0; i < 10; i++)
            base[i + 52] = (char) ('0' + i);
        // The digit loop leaves i at 10, so these two lines fill slots 62 and 63.
        base[i++ + 52] = '-';
        base[i + 52] = '_';
    }

    //Conversion table
    private static final int[] reverse = new int[128];

    static {
        // Characters outside the alphabet keep entry 0 and decode like 'A'.
        int i;
        for (i = 'A'; i <= 'Z'; i++)
            reverse[i] = i - 'A';
        for (i = 'a'; i <= 'z'; i++)
            reverse[i] = i - 'a' + 26;
        for (i = '0'; i <= '9'; i++)
            reverse[i] = i - '0' + 52;
        reverse['-'] = 62;
        reverse['_'] = 63;
    }

    public static String encode(byte[] data, int start, int len) {
        // Leaves room for a full four-character group for each started three bytes; the final
        // switch trims the unused characters.
        char[] out = new char[((len + 2) / 3) * 4];
        for (int i = start, index = 0; i < start + len; i += 3, index += 4) {
            boolean quad = false;
            boolean trip = false;
            int val = (0xFF & (int) data[i]);
            val <<= 8;
            if ((i + 1) < start + len) {
                val |= (0xFF & (int) data[i + 1]);
                trip = true;
            }
            val <<= 8;
            if ((i + 2) < start + len) {
                val |= (0xFF & (int) data[i + 2]);
                quad = true;
            }
            // Missing bytes contribute zero bits, and their character slots are trimmed after the
            // loop.
            out[index + 3] = base[(quad ? (val & 0x3F) : 0)];
            val >>= 6;
            out[index + 2] = base[(trip ? (val & 0x3F) : 0)];
            val >>= 6;
            out[index + 1] = base[val & 0x3F];
            val >>= 6;
            out[index] = base[val & 0x3F];
        }
        // One leftover byte needs two characters and two leftover bytes need three. For example,
        // the single byte 0xFF encodes as "_w".
        switch (len % 3) {
            case 1:
                return new String(out, 0, out.length - 2);
            case 2:
                return new String(out, 0, out.length - 1);
            default:
                return new String(out);
        }
    }

    public static String encode(byte[] data) {
        return encode(data, 0, data.length);
    }

    public static byte[] decode(String str) {
        // Equals the character count minus the shortfall of the last group: 2 characters give 1
        // byte, 3 give 2, 4 give 3 and 6 give 4.
        int outlen = 3 * ((str.length() + 3) / 4) - (4 * ((str.length() + 3) / 4) - str.length());
        byte[] out = new byte[outlen];
        int index = 0;
        for (int i = 0; i < str.length(); i += 4) {
            int c0 = reverse[str.charAt(i)];
            int c1 = reverse[str.charAt(i + 1)];
            out[index++] = (byte) ((c0 << 2 | c1 >> 4) & 0xFF);
            // Stopping once out is full keeps a short final group from reading characters past the
            // end of str.
            if (index >= outlen) return out;
            int c2 = reverse[str.charAt(i + 2)];
            out[index++] = (byte) ((c1 << 4 | c2 >> 2) & 0xFF);
            if (index >= outlen) return out;
            out[index++] = (byte) ((c2 << 6 | reverse[str.charAt(i + 3)]) & 0xFF);
        }
        return out;
    }
}
