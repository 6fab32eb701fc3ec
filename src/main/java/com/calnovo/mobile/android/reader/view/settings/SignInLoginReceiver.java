/*
 * On any broadcast it receives, sends the user to their home screen and closes the hosting
 * activity.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class SignInLoginReceiver extends BroadcastReceiver
{
    final SignInFragment fragment;

    SignInLoginReceiver(final SignInFragment signInFragment)
    {
        fragment = signInFragment;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent)
    {
        // The host must be a BaseActivity and still attached, or the cast or the calls fail.
        BaseActivity activity = (BaseActivity) fragment.getActivity();

        activity.goUserHomescreen();
        activity.finish();
    }
}
