package com.calnovo.mobile.android.reader.util;

/**
 * XML helpers for the service requests.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Escapes the five XML special characters. Null gives "", so an absent value is sent as an
     * empty element.
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': builder.append("&amp;"); break;
                case '<': builder.append("&lt;"); break;
                case '>': builder.append("&gt;"); break;
                case '"': builder.append("&quot;"); break;
                case '\'': builder.append("&apos;"); break;
                default: builder.append(c);
            }
        }
        return builder.toString();
    }
}
