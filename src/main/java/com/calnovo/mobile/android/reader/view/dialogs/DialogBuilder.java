/*
 * Collects a title, a message, button labels with their listeners, an optional custom layout and a
 * customizer, then builds a MessageDialog and binds its views in one step. Setters return the
 * builder for chaining. Fields stay set after create, so a reused builder carries earlier values
 * into later dialogs unless they are overwritten. A null button resource leaves that button
 * hidden.
 */
package com.calnovo.mobile.android.reader.view.dialogs;

import android.content.Context;
import android.content.DialogInterface.OnClickListener;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.DialogRegistrar;

public final class DialogBuilder {
  private final Context context;
  private String title;
  private String message;
  private Integer positiveButtonRes;
  private Integer negativeButtonRes;
  private OnClickListener positiveListener;
  private OnClickListener negativeListener;
  private Integer layoutRes;
  private DialogRegistrar customizer;

  public DialogBuilder(Context context) {
      this.context = context;
  }

  public final DialogBuilder setMessage(String message) {
      this.message = message;
      return this;
  }

  public final DialogBuilder setMessageRes(int messageRes) {
      this.message = (String) this.context.getText(messageRes);
      return this;
  }

  public final DialogBuilder setTitleRes(int titleRes) {
      this.title = (String) this.context.getText(titleRes);
      return this;
  }

  public final DialogBuilder setLayoutRes(int layoutRes) {
      this.layoutRes = layoutRes;
      return this;
  }

  public final DialogBuilder setPositiveButton(int text, OnClickListener listener) {
      this.positiveButtonRes = text;
      this.positiveListener = listener;
      return this;
  }

  public final DialogBuilder setNegativeButton(int text, OnClickListener listener) {
      this.negativeButtonRes = text;
      this.negativeListener = listener;
      return this;
  }

  /**
   * Identical to setNegativeButton; the label and listener replace any negative button set before.
   */
  public final DialogBuilder setDefaultNegativeButton(int cancelText, OnClickListener listener) {
      return setNegativeButton(cancelText, listener);
  }

  public final DialogBuilder setCustomizer(DialogRegistrar customizer) {
      this.customizer = customizer;
      return this;
  }

  public final MessageDialog create() {
      MessageDialog dialog = new MessageDialog(this.context, this.title, this.message,
              this.positiveButtonRes, this.negativeButtonRes, this.layoutRes,
              this.positiveListener, this.negativeListener, this.customizer);
      // Views are bound here rather than at show time, so customizers have already run and
      // findViewById works on the returned dialog.
      MessageDialog.bindViews(dialog);
      return dialog;
  }
}
