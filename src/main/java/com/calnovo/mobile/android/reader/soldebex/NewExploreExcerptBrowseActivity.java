package com.calnovo.mobile.android.reader.soldebex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calnovo.mobile.android.reader.ActivityIntents;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueController;

/**
 * PDF reader of an explore excerpt. Its last page fades in the issue's offer (cover, issue count,
 * buy and subscribe prices) loaded by DetailLoadTask; buying needs a signed-in user.
 */
public class NewExploreExcerptBrowseActivity extends NewExcerptBrowseActivity {
    View controlsView;

    private DetailLoadTask detailTask;

    private final View.OnClickListener buttonClickListener = new ExploreButtonClickListener(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (publication != null) {
            retryLoad();
        }
    }

    @Override protected final int getLayoutId() {
        return R.layout.new_explore_excerpt_browse;
    }

    @Override protected final void initViews() {
        super.initViews();
        controlsView = findViewById(R.id.explore_controls);
        findViewById(R.id.explore_buy_button).setOnClickListener(buttonClickListener);
        findViewById(R.id.explore_sub_button).setOnClickListener(buttonClickListener);
        findViewById(R.id.explore_retry_button).setOnClickListener(new ExploreRetryClickListener(this));
    }

    /**
     * The offer fades in on the excerpt's last page and hides on any other.
     */
    @Override protected final void handleViewEvent(int previousPage, int currentPage, int state) {
        super.handleViewEvent(previousPage, currentPage, state);
        if (currentPage >= pdfView.getDoc().getPageCount()) {
            if (controlsView.getVisibility() != View.VISIBLE) {
                runOnUiThread(new FadeInRunnable(this));
            }
        } else {
            controlsView.setVisibility(View.GONE);
        }
    }

    final void retryLoad() {
        detailTask = new DetailLoadTask(this);
        detailTask.execute();
    }

    final void showNoNetworkMessage() {
        showOfflineMessage();
    }

    /**
     * Welcome first; the request code keeps the button: REQUEST_CODE_LOGIN_SINGLE_ISSUE buy,
     * REQUEST_CODE_LOGIN_SUBSCRIPTION subscribe.
     */
    final void startSignIn(boolean buyButton) {
        startActivityForResult(ActivityIntents.createWelcomeIntent(false), buyButton ? REQUEST_CODE_LOGIN_SINGLE_ISSUE : REQUEST_CODE_LOGIN_SUBSCRIPTION);
    }

    /**
     * The store page of the excerpt's issue, at the single issue or the subscription offer.
     */
    final void startPurchase(boolean buyButton) {
        Intent intent = ActivityIntents.createShopBuyPageIntent(IssueController.getInstance().getCurrentEntry()
                .getPublisher().getDetails().getSection().getDay());
        intent.putExtra("launch_webview_id", buyButton ? "single_issue" : "subscription");
        startActivity(intent);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_CODE_LOGIN_SINGLE_ISSUE || requestCode == REQUEST_CODE_LOGIN_SUBSCRIPTION)) {
            startPurchase(requestCode == REQUEST_CODE_LOGIN_SINGLE_ISSUE);
        }
    }
}
