package com.calnovo.mobile.android.reader.crypto;

import com.calnovo.mobile.android.reader.DeviceInfo;

/**
 * Hex and RC4 helpers, with a key derived from device information.
 */
public final class CipherUtil {

    private static String toHex(byte[] buf) {
        StringBuilder s = new StringBuilder("");
        for (int i = 0; i < buf.length; i++) {
            s.append(Integer.toString((buf[i] & 0xFF) + 0x100, 16).substring(1));
        }
        return s.toString();
    }

    public static byte[] fromHex(String s) {
        int len = s.length();
        byte[] ret = new byte[len / 2];
        for (int j = 0; j < len; j += 2) {
            ret[j / 2] = (byte) ((Character.digit(s.charAt(j), 16) << 4)
                    + Character.digit(s.charAt(j + 1), 16));
        }
        return ret;
    }

    public static String encryptRc4Hex(String src, String key) {
        byte[] buf = null;
        int bufLength;
        Rc4 rc4 = new Rc4();
        rc4.setKey(fromHex(key));
        byte[] bytes = src.getBytes();
        bufLength = bytes.length;
        buf = new byte[bufLength];
        rc4.crypt(bytes, 0, buf, 0, bufLength);

        return toHex(buf);
    }

    public static String decryptRc4Hex(String src, String key) {
        byte[] buf = null;
        int bufLength;
        Rc4 rc4 = new Rc4();
        rc4.setKey(fromHex(key));
        bufLength = src.length() / 2;
        buf = new byte[bufLength];
        rc4.cryptCopy(fromHex(src), 0, buf, 0, bufLength);
        return new String(buf);
    }

    public static String encrypt(String src) {
        return encryptRc4Hex(src, deviceKey());
    }

    public static String decrypt(String src) {
        return decryptRc4Hex(src, deviceKey());
    }

    /**
     * Derives a 32 char hex key from device information: the locale is RC4 encrypted
     * with the hex of the locale key, and the result is MD5 hashed.
     *
     * @return the MD5 hex of the encrypted locale
     */
    private static String deviceKey() {
        String stringKey = DeviceInfo.localeKey;

        // encrypt locale with key
        String localeKey = encryptRc4Hex(DeviceInfo.getLocale(), toHex(stringKey.getBytes()));

        // md5 hex
        Md5Hex md5 = new Md5Hex();
        String md5LocaleKey = md5.md5Hex(localeKey);

        return md5LocaleKey;
    }
}
