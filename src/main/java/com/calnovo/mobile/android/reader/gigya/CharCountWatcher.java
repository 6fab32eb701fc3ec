/*
 * Keeps the share dialog's character counter current: on every text change the whole message is
 * measured again through ShareUtils.formatCharCount against dialog.shareData and written to
 * dialog.countView, while the before and after hooks do nothing.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.text.Editable;
import android.text.TextWatcher;

final class CharCountWatcher implements TextWatcher {

    final ShareDialog dialog;

    CharCountWatcher(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start,
            int before, int count) {
        String message = charSequence.toString();
        dialog.countView.setText(ShareUtils.formatCharCount(dialog.shareData, message));
    }
}
