package com.calnovo.mobile.android.reader.view.explore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.ResultListener;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.view.ExploreActivity;

import java.util.ArrayList;

/**
 * Controls the complete feature view
 */
public class ExploreFeatureScrollView extends HorizontalScrollView implements ResultListener {

    static final String TAG = ExploreFeatureScrollView.class
            .getSimpleName();
    /**
     * Bitmap loader
     */
    private com.github.ignition.support.b.a.a_2 excerptLoader = null;
    /**
     * Top layer
     */
    private LinearLayout featureContainer;

    /**
     * Add the list + catgeories forms to this collection
     * Makes it easy to de-allocate later
     */
    private ArrayList features;

    /**
     * Excerpt we want to display
     */
    IssueEntry excerpt;

    /**
     * Constructor method
     *
     * @param context  Current context
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public ExploreFeatureScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Both constructors build the container before starting the loader.
        initViews(context);
        startLoader();

    }

    /**
     * Constructor method
     *
     * @param context Current context
     * @param attrs   AttributeSet
     */
    public ExploreFeatureScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
        startLoader();

    }

    /**
     * The null check keeps a single loader per view even if this is called again.
     */
    private void startLoader() {

    	// Start the bitmap loader
    	if (excerptLoader == null) {
    		excerptLoader = new com.github.ignition.support.b.a.a_2(getContext(), true, 500L);
            excerptLoader.a(true);
            excerptLoader.d();
    	}

    }

    /**
     * Initialize the layout manager for this view
     *
     * @param context Current context
     */
    private void initViews(Context context) {
        featureContainer = new LinearLayout(context);
        LinearLayout.LayoutParams paramsExcerptFlipper = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        // The container fills the scroll view in both directions.
        addView(featureContainer, paramsExcerptFlipper);

        features = new ArrayList<>();
    }

    /**
     * Ignores all touch events.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false leaves every touch unconsumed, so this view is not scrolled by touch.
        return false;

    }

    @Override
    public final void onResult(final boolean isSuccess, final String articlePath) {

        // Detaching first makes this a one-shot callback per load. The context must be an
        // ExploreActivity; its progress dialog is dismissed whatever the outcome.
        IssueController.getInstance().detachListener(this);

        ((ExploreActivity) getContext()).dismissActivityProgressDialog();

        String currentExcerptArticlePath = null;

        if (excerpt != null) {
            currentExcerptArticlePath = excerpt.getArticlePath();
        }

        // Open the excerpt only if the loaded data belongs to it
        if (isSuccess && currentExcerptArticlePath != null
                && articlePath.equalsIgnoreCase(currentExcerptArticlePath)) {

            // The page index is the entry code minus one, e.g. code "3" opens index 2; a
            // non-numeric code throws NumberFormatException. Polling stops before navigating, and
            // excerpt is cleared so a later result cannot reopen it.
            IssueEntry entry = excerpt;
            IssueController controller = IssueController.getInstance();
            controller.setForcedEntry(entry);
            controller.stopPolling();
            controller.setPageIndex(Integer.parseInt(entry.getCode()) - 1);
            Navigator.openContent(getContext(), entry);
            excerpt = null;
        } else {
            // A failed or unrelated load resumes polling.
            IssueController.getInstance().startPolling();
        }

    }

}
