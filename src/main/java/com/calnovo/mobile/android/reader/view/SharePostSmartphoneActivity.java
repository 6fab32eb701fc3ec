/*
 * Lets the user add a comment and share a ShareContent item, received as the serializable
 * "post_id" extra, to the providers the item has selected. onCreate reveals one row for each
 * selected provider among facebook, twitter and linkedin. For twitter it also shows the message
 * text and watches the comment input. When the item has no short URL yet, it requests one through
 * getGigyaService() with this activity passed along. The reply arrives in method a, which stores
 * the short URL on the same ShareContent and refreshes the message text through
 * ShareUtils.formatCharCount. The submit listener and the ActiveShareListener built at the end of
 * onCreate both take this activity or its share item.
 */
package com.calnovo.mobile.android.reader.view;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.ignition.support.b.a.a_2;
import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.gigya.ShareContent;
import com.calnovo.mobile.android.reader.gigya.ShareUtils;
import com.calnovo.mobile.android.reader.gigya.callback.ActiveShareListener;
import com.calnovo.mobile.android.reader.session.HomeMessageHandler;

public class SharePostSmartphoneActivity extends BaseActivity implements com.gigya.socialize.j {

    /**
     * Static, so every instance of this screen hands the same handler to its ActiveShareListener.
     */
    private static HomeMessageHandler homeMessageHandler = new SharePostMessageHandler();
    
    private TextWatcher textWatcher = new SharePostTextWatcher(this);
    
    private View.OnClickListener clickListener = new SharePostSubmitListener(this);

    ShareContent shareItem;
    TextView messageText;
    EditText messageInput;
    ImageView thumbnail;
    TextView titleText;
    TextView subtitleText;
    ActiveShareListener shareService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_post_smartphone);

        setTitle(this.getString(R.string.sharing));

        // The launching intent must carry a ShareContent under "post_id", because it is
        // dereferenced below without a null check.
        shareItem = (ShareContent) getIntent().getSerializableExtra("post_id");

        messageInput = (EditText) findViewById(R.id.share_social_comment_area);
        messageText = (TextView) findViewById(R.id.share_social_message_area);
        thumbnail = (ImageView) findViewById(R.id.share_social_thumbnail);
        titleText = (TextView) findViewById(R.id.share_social_title);
        subtitleText = (TextView) findViewById(R.id.share_social_subtitle);

        findViewById(R.id.share_social_submit).setOnClickListener(clickListener);

        // Each provider row is revealed independently, so an item selected for several providers
        // shows several rows.
        if (shareItem.getSelectedProviders().contains("facebook")) {
            findViewById(R.id.share_with_facebook).setVisibility(View.VISIBLE);
        }

        if (shareItem.getSelectedProviders().contains("twitter")) {
            findViewById(R.id.share_with_twitter).setVisibility(View.VISIBLE);
            messageText.setVisibility(View.VISIBLE);
            // The character-count text and its watcher are attached only when twitter is selected.
            messageInput.addTextChangedListener(textWatcher);

            // A short URL is requested only when none is stored yet. Method a then fills it in and
            // rewrites the count text.
            if (shareItem.getShortUrl().length() == 0) {
                com.gigya.socialize.f shortenParams = new com.gigya.socialize.f();
                shortenParams.a("url", shareItem.getUrl());
                getGigyaService().a("socialize.shortenURL", shortenParams, true, this, null);
            }
        }

        if (shareItem.getSelectedProviders().contains("linkedin")) {
            findViewById(R.id.share_with_linkedin).setVisibility(View.VISIBLE);
        }

        a_2 loader = new a_2(App.getContext());
        loader.a(shareItem.getImageUrl(), thumbnail);
        // shareType 1 titles the article and puts "publication | issue" underneath, for example
        // "Weekly News | Issue 12". Any other type shows the publication name over the issue name.
        titleText.setText(shareItem.getShareType() == 1 ? shareItem.getArticleTitle() : shareItem.getPublicationName());
        subtitleText.setText(shareItem.getShareType() == 1 ? shareItem.getPublicationName() + " | " + shareItem.getIssueName() : shareItem.getIssueName());

        shareService = new ActiveShareListener(shareItem, new SharePostGigyaListener(this), homeMessageHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Uses messageInput's window token, so the keyboard is hidden on pause whichever view has
        // focus.
        imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
    }

    @Override
    public final void a(String response, com.gigya.socialize.i result, Object data) {
        // Acts only when result.a() returns 0 and the response name is "socialize.shortenURL". It
        // stores the value result.a gives for "shortURL", called with the long URL as its second
        // argument, and recounts the current comment text against the updated item.
        if (result.a() == 0 && response.equals("socialize.shortenURL")) {
            shareItem.setShortUrl((result.a("shortURL", shareItem.getUrl())));
            messageText.setText(ShareUtils.formatCharCount(shareItem, this.messageInput.getText().toString()));
        }
    }
}
