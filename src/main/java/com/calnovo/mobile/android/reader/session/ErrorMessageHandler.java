/*
 * Maps error message codes to user-facing texts. Code 6 uses the system error resource, and code
 * 14 uses a dedicated text for AUTH_FAILURE and otherwise the base mapping by error code. Codes 17
 * to 22 give password-related texts, and any other code goes to MessageHandler, which returns null
 * for codes it does not know.
 */
package com.calnovo.mobile.android.reader.session;

import android.content.res.Resources;
import android.os.Message;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiErrorException;

public class ErrorMessageHandler extends MessageHandler {

  @Override
  public final String getMessageText(Message message) {
    String text;
    Resources resources = App.getContext().getResources();

    switch (message.what) {
      case 6:
        text = resources.getString(ApiErrorException.getResourceId("SYSTEM_ERROR"));
        break;

      case 14:
        // message.obj must be a non-null String here; any other object fails the cast, and null
        // fails at the equals call.
        String errCode = (String) message.obj;
        if (errCode.equals("AUTH_FAILURE")) {
          text = resources.getString(R.string.account_auth_failure);
        } else {
          // The base class looks the same string up through ApiErrorException.getResourceId.
          text = super.getMessageText(message);
        }
        break;

      case 17:
        text = resources.getString(R.string.password_confirm_mismatch);
        break;

      case 18:
        text = resources.getString(R.string.password_new_not_valid);
        break;

      case 19:
        text = resources.getString(R.string.password_current_incorrect);
        break;

      case 20:
        text = resources.getString(R.string.password_new_same);
        break;

      // Both codes fall through to the same generic password change failure text.
      case 21:
      case 22:
        text = resources.getString(R.string.password_change_failed);
        break;

      default:
        text = super.getMessageText(message);
        break;
    }
    return text;
  }
}
