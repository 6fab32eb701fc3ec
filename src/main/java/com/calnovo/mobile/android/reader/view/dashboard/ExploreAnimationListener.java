/*
 * Acts on the end of whatever animation it is attached to, and does nothing on its start or
 * repeat. At the end it writes the item's publisher subtitle and media type into the title view
 * and the item's label into the price view. It then hands sessionId and coverView to
 * view.imageLoader.a and starts the fade-in on the cover view. Every value it uses is fixed at
 * construction.
 */
package com.calnovo.mobile.android.reader.view.dashboard;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.loader.IssueEntry;

/*
 * ExploreAnimationListener updates the explore data and starts fade in when the fade out ends
 */
final class ExploreAnimationListener implements Animation.AnimationListener {
    final NewInExploreView view;
    final TextView titleView;
    final IssueEntry item;
    final TextView priceView;
    final String sessionId;
    final ImageView coverView;
    final AlphaAnimation fadeIn;

    ExploreAnimationListener(NewInExploreView view, TextView titleView, IssueEntry item,
            TextView priceView, String sessionId, ImageView coverView, AlphaAnimation fadeIn) {
        this.view = view;

        this.titleView = titleView;
        this.item = item;
        this.priceView = priceView;
        this.sessionId = sessionId;
        this.coverView = coverView;
        this.fadeIn = fadeIn;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // do nothing
    }

    /**
     * The text changes only once the animation finishes, so the old content stays shown until
     * then; for example, subtitle "Weekly" and media type "PDF" give "Weekly | PDF".
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // update content
        titleView.setText(item.getPublisher().getSubtitle() + " | "
                + item.getPublisher().getDetails().getMediaType());
        priceView.setText(item.getLabel());
        view.imageLoader.a(sessionId, coverView);

        // fade new content in
        coverView.startAnimation(fadeIn);
    }
}
