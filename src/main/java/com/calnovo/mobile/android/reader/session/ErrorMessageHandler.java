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
        String errCode = (String) message.obj;
        if (errCode.equals("AUTH_FAILURE")) {
          text = resources.getString(R.string.account_auth_failure);
        } else {
          text = super.getMessageText(message);
        }
        break;

      case 17:
        text = resources.getString(2131361922);
        break;

      case 18:
        text = resources.getString(2131361939);
        break;

      case 19:
        text = resources.getString(2131361967);
        break;

      case 20:
        text = resources.getString(2131361926);
        break;

      case 21:
      case 22:
        text = resources.getString(2131361923);
        break;

      default:
        text = super.getMessageText(message);
        break;
    }
    return text;
  }
}
