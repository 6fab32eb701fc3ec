/*
 * Swaps the signed-out settings fragment for a new SignInFragment in the same container on click.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.support.v4.app.FragmentTransaction;
import android.view.View;


final class UnauthenticatedSignInListener
    implements View.OnClickListener {

  UnauthenticatedSignInListener (AccountSettingsUnauthenticatedFragment f) {
    fragment = f;
  }

  private final AccountSettingsUnauthenticatedFragment fragment;

  @Override
  public final void onClick (View v) {
    final FragmentTransaction ft = fragment.getFragmentManager().beginTransaction();
    // fragment.getId() gives the container the fragment sits in; the transaction is not added to
    // the back stack, so Back does not return here.
    ft.replace(
            fragment.getId(),
            new SignInFragment()
    );
    ft.commit();
  }
}
