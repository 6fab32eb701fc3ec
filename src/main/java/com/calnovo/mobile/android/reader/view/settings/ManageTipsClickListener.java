/*
 * Keeps the two tip radio buttons acting as one choice, and turns every tooltip on or off to match
 * the clicked row.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.view.View;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;

final class ManageTipsClickListener implements View.OnClickListener
{
    final ManageTipsFragment fragment;

    ManageTipsClickListener(final ManageTipsFragment manageTipsFragment)
    {
        fragment = manageTipsFragment;
    }

    @Override
    public final void onClick(final View v)
    {
        // Both buttons are cleared first so exactly one ends up checked for a known row; a click
        // from any other view leaves both unchecked and the tooltip setting unchanged.
        fragment.enableTipsRadio.setChecked(false);
        fragment.disableTipsRadio.setChecked(false);

        switch(v.getId())
        {
            case R.id.manage_tips_row_enable:
                fragment.enableTipsRadio.setChecked(true);
                TooltipPrefs.setAllTooltips(true);
                break;

            case R.id.manage_tips_row_disable:
                fragment.disableTipsRadio.setChecked(true);
                TooltipPrefs.setAllTooltips(false);
                break;
        }
    }
}
