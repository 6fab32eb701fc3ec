package com.calnovo.mobile.android.reader.crypto;

import java.security.MessageDigest;

public final class Md5Hex {
    public static String md5Hex(String message) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
                'd', 'e', 'f' };
        try {
            byte[] btInput = message.getBytes();
            // get a MD5 instance
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // tell the MD5 object to use the initial message
            mdInst.update(btInput);
            // Digest
            byte[] md = mdInst.digest();
            // transform the byte array to a hex char array
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
