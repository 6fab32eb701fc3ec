/*
 * Input filter for the shop search field that accepts or drops each inserted chunk as a whole.
 */
package com.calnovo.mobile.android.reader.view.shop;

import android.text.InputFilter;
import android.text.Spanned;

// Rejects input containing anything but letters, digits, '&' and spaces.
final class SearchInputFilter implements InputFilter {
    final ShopSearchView view;


    SearchInputFilter(ShopSearchView view) {
        this.view = view;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean accepted = true;

        while(start < end) {
            char character = source.charAt(start);
            // 38 is '&' and 32 is a space. Letters and digits use Character's Unicode test, so
            // accented letters pass too.
            if(!Character.isLetterOrDigit(character) && character != 38 && character != 32) {
                accepted = false;
                break;
            }

            ++start;
        }

        CharSequence result;
        if(accepted) {
            // Null keeps the insertion unchanged. The empty string drops the whole chunk, so
            // pasting "a-b" inserts nothing, not "ab".
            result = null;
        } else {
            result = "";
        }

        return result;
    }
}
