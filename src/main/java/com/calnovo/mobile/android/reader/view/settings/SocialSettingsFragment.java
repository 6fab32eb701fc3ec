/*
 * Shows the social settings screen, optionally hiding its account section, and lets a user with a
 * linked facebook provider pick the passive publish state with two buttons.
 * SocialSettingsClickListener writes the choice and calls updateButtonBackgrounds, which repaints
 * both buttons from SettingsPrefs.
 */
package com.calnovo.mobile.android.reader.view.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.GigyaUser;

/**
 * Fragment for social settings.
 */
public class SocialSettingsFragment extends Fragment
{
    private View facebookButton;
    private View twitterButton;
    /**
     * The flag is static, so every instance shares it; once any instance is built with the
     * one-argument constructor, it stays true for later instances too.
     */
    private static boolean hideExtras;

    private View.OnClickListener clickListener = new SocialSettingsClickListener(this);

    public SocialSettingsFragment()
    {
        // Default constructor
    }

    /**
     * Sets the shared flag to true whatever value is passed.
     */
    public SocialSettingsFragment(final boolean hideExtrasParam)
    {
        SocialSettingsFragment.hideExtras = true;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.settings_social,
            container, false);

        if(hideExtras)
        {
            view.findViewById(R.id.settings_account_layout)
                .setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        GigyaUser gigyaUser = GigyaUser.load();
        facebookButton = getActivity().findViewById(R.id.social_facebook_button);
        twitterButton = getActivity().findViewById(R.id.social_twitter_button);

        // Without a saved user or a facebook provider, the whole link section is hidden and the
        // buttons get no listeners.
        if(gigyaUser == null || !gigyaUser.hasProvider("facebook"))
        {
            getActivity().findViewById(R.id.social_link_accounts_layout)
                .setVisibility(View.GONE);
        }
        else
        {
            facebookButton.setOnClickListener(clickListener);
            twitterButton.setOnClickListener(clickListener);

            updateButtonBackgrounds();
        }
    }

    /**
     * Requires both buttons from onActivityCreated. The pressed background marks the current
     * state: enabled shows facebook pressed, and disabled shows twitter pressed.
     */
    final void updateButtonBackgrounds()
    {
        boolean enabled = SettingsPrefs.isPassivePublishEnabled();

        if(enabled)
        {
            facebookButton.setBackgroundResource(R.drawable.bg_button_down);
            twitterButton.setBackgroundResource(R.drawable.bg_button);
        }
        else
        {
            facebookButton.setBackgroundResource(R.drawable.bg_button);
            twitterButton.setBackgroundResource(R.drawable.bg_button_down);
        }
    }
}
