/*
 * Handles a click on the about row by asking the hosting activity, cast to BaseActivity, to open
 * its legal screen through tryGoLegal.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.view.BaseActivity;

final class AboutCalnovoClickListener implements View.OnClickListener
{
    final AboutCalnovoFragment fragment;

    AboutCalnovoClickListener(final AboutCalnovoFragment aboutCalnovoFragment)
    {
        fragment = aboutCalnovoFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        ((BaseActivity) fragment.activity).tryGoLegal();
    }
}
