/*
 * Builds a share dialog whose provider rows, message box and send button are wired to helper
 * listeners, which read the package-private fields below. onCreate must run before the other
 * methods: it takes the Gigya service from the host activity, loads the stored user once and
 * builds the ActiveShareListener for the content. setProviderSelected keeps the ShareContent
 * provider set and the three checkboxes in step, and starts a provider connection when the stored
 * user lacks that provider. Setting awaitingDismiss makes the next onResume pop the back stack.
 */
package com.calnovo.mobile.android.reader.gigya;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gigya.socialize.android.GSAPI;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.callback.ActiveShareListener;
import com.calnovo.mobile.android.reader.gigya.callback.LoginCallback;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;
import com.calnovo.mobile.android.reader.view.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the providers to share the content on, write a message and send it; e-mail
 * goes through the system chooser. Providers the user is not connected to are connected first.
 */
public class ShareDialog extends DialogFragment {

    /**
     * Static, so every ShareDialog shares one handler, which is passed both to ActiveShareListener
     * and to connection requests.
     */
    private static HomeMessageHandler messageHandler = new ShareMessageHandler();

    final ShareContent shareData;

    /**
     * Raw list of WeakReference to LoginCallback, so a listener referenced only here can be
     * collected and an entry may then yield null.
     */
    final List listeners = new ArrayList();

    private final LoginCallback loginListener = new ShareResultForwarder(this);

    GSAPI gigyaService;

    GigyaUser gigyaUser;

    ActiveShareListener shareService;

    boolean awaitingDismiss;

    CompoundButton facebookCheck;

    CompoundButton twitterCheck;

    CompoundButton linkedinCheck;

    EditText messageInput;

    TextView countView;

    public ShareDialog(ShareContent shareData) {
        this.shareData = shareData;
    }

    /**
     * Held weakly; each is told of a provider that the user connects here.
     */
    public final void addListener(LoginCallback listener) {
        listeners.add(new WeakReference(listener));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host activity to be a BaseActivity, and any other host throws
        // ClassCastException here.
        gigyaService = ((BaseActivity) getActivity()).getGigyaService();
        // Loaded only once, so setProviderSelected sees a later connection only if this field is
        // reassigned.
        gigyaUser = GigyaUser.load();
        shareService = new ActiveShareListener(shareData, loginListener, messageHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.share_dialog, container, false);
        View.OnClickListener channelListener = new ShareChannelClickListener(this);
        view.findViewById(R.id.xenon_share_facebook).setOnClickListener(channelListener);
        view.findViewById(R.id.xenon_share_twitter).setOnClickListener(channelListener);
        view.findViewById(R.id.xenon_share_linkedin).setOnClickListener(channelListener);
        view.findViewById(R.id.xenon_share_email).setOnClickListener(channelListener);
        facebookCheck = (CompoundButton) view.findViewById(R.id.xenon_share_facebook_check);
        twitterCheck = (CompoundButton) view.findViewById(R.id.xenon_share_twitter_check);
        linkedinCheck = (CompoundButton) view.findViewById(R.id.xenon_share_linkedin_check);
        countView = (TextView) view.findViewById(R.id.xenon_share_count);
        messageInput = (EditText) view.findViewById(R.id.xenon_share_message);
        messageInput.addTextChangedListener(new CharCountWatcher(this));
        // Sets the counter for an empty message before any text is typed.
        countView.setText(ShareUtils.formatCharCount(shareData, ""));
        view.findViewById(R.id.xenon_share_send).setOnClickListener(new ShareSendClickListener(this));
        return view;
    }

    /**
     * Closes the dialog once the user comes back from the e-mail chooser.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (awaitingDismiss) {
            awaitingDismiss = false;
            // Pops the top back-stack entry, so this closes the dialog only if it was shown
            // through a back-stack transaction.
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Selecting a provider the user is not connected to connects it first when connect is set; the
     * provider is selected once the login comes back.
     */
    final void setProviderSelected(String provider, boolean selected, boolean connect) {
        // Deselecting never connects, and a provider the stored user already has is selected at
        // once.
        if (selected && connect && (gigyaUser == null || !gigyaUser.hasProvider(provider))) {
            GigyaUser.connectSocialProvider(provider, gigyaService, loginListener, messageHandler);
            return;
        }
        if (selected) {
            shareData.getSelectedProviders().add(provider);
        } else {
            shareData.getSelectedProviders().remove(provider);
        }
        // Reached only on the direct path, so the checkbox and the provider set always change
        // together.
        checkFor(provider).setChecked(selected);
    }

    private CompoundButton checkFor(String provider) {
        // Any name other than facebook or twitter maps to the LinkedIn checkbox.
        return provider.equals("facebook") ? facebookCheck
                : provider.equals("twitter") ? twitterCheck : linkedinCheck;
    }
}
