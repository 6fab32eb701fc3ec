/*
 * Shows the explore landing screen: a list of issues taken from the shared IssueController, plus
 * an auto-scrolling pager. If the controller has no issue list yet, onResume asks it to fetch one
 * and waits for onPagesLoaded. Otherwise onResume fills the list at once. populateLandingView only
 * appends views, so clearLayout recycles and empties the list in onStop, in onDestroy and before
 * each reload. Two static flags are shared by all instances: one blocks a second category open
 * until the next onCreate or onResume, and the other skips the connection check once a connection
 * or an error notice has been seen.
 */
package com.calnovo.mobile.android.reader.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnovo.mobile.android.reader.DeviceInfo;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.loader.IssueController;
import com.calnovo.mobile.android.reader.loader.IssueDetails;
import com.calnovo.mobile.android.reader.loader.IssueEntry;
import com.calnovo.mobile.android.reader.loader.PageListener;
import com.calnovo.mobile.android.reader.loader.ResultListener;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageManager;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.analytics.EventAction;
import com.calnovo.mobile.android.reader.analytics.Section;
import com.calnovo.mobile.android.reader.analytics.TrackingEvent;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.widget.AutoScrollViewPager;

import java.util.ArrayList;

public class ExploreActivity extends BaseActivity implements PageListener, ExploreTagInterface {
	static final String TAG = ExploreActivity.class.getSimpleName();

	IssueController dataManager;

	private LayoutInflater inflater;
	final ImageManager imageLoader = ImageManager.getInstance();
	AutoScrollViewPager viewPager;

	ExploreListAdapter pageChangeListener;
	IssueEntry currentCategory;

	Handler handler = new Handler();

	private static boolean navigatingToCategory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setInExploreSection();
		super.onCreate(savedInstanceState);

		inflater = this.getLayoutInflater();

		setContentView(R.layout.activity_explore);

		// Phones in portrait get no title, while tablets and landscape layouts show the explore
		// title.
		if (DeviceInfo.isTablet() || Navigator.isLandscape()) setTitle(getString(R.string.title_explore_activity));
		else setTitle(null);

		// Reset on each new instance, so a category can be opened again after an earlier open set
		// the static flag.
		navigatingToCategory = false;

		// data manager
		dataManager = IssueController.getInstance();
		dataManager.addListener(this);

		// Also static. Once a connection has been seen, or onError2 has shown its notice,
		// later instances skip the check.
		if (needsConnectionCheck) {
			if (checkHasConnectionOrShowOfflineMessage()) needsConnectionCheck = false;
		}

		System.gc();

		viewPager = (AutoScrollViewPager) findViewById(R.id.explore_gallery);
		pageChangeListener = new ExploreListAdapter(this);
		// pageScrollListener is a field initializer, which runs before onCreate, so it is already
		// built here. The adapter lives in the field named pageChangeListener.
		viewPager.addOnPageChangeListener(pageScrollListener);
		viewPager.setOffscreenPageLimit(0);
		viewPager.setAdapter(pageChangeListener);

		// onRetainCustomNonConfigurationInstance always returns true. After a rotation this value
		// is TRUE and the view is not tracked again. On a fresh start it is null and the event is
		// sent.
		Boolean reOrientation = (Boolean) getLastCustomNonConfigurationInstance();
		if (reOrientation == null || !reOrientation)
			new TrackingEvent("/explore/", "Explore", Section.EXPLORE, EventAction.VIEW).send();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return true;
	}

	@Override
	protected void onDestroy() {
		// dataManager is the IssueController singleton and outlives this activity, so polling is
		// stopped and this listener removed here.
		dataManager.stopPolling();
		super.onDestroy();
		dataManager.removeListener(this);

		clearLayout();

		System.gc();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.reader_explore, menu);
		menu.findItem(R.id.menu_explore_more).setIcon(R.drawable.ic_action_reorder);
		// options_menu items are appended after reader_explore, minus every item in mode_group.
		this.getMenuInflater().inflate(R.menu.options_menu, menu);
		menu.removeGroup(R.id.mode_group);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_explore_more) {
			goMore();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		setInExploreSection();
		super.onResume();

		navigatingToCategory = false;

		IssueController issueController = IssueController.getInstance();
		// With no list yet, the activity registers again, because onPause dropped listeners of
		// this class. It then fetches and shows progress until onPagesLoaded fills the list.
		// Otherwise the list the controller already holds is shown right away.
		if (issueController.getIssueList() == null) {
			IssueController.getInstance().addListener(this);
			IssueController.getInstance().fetchIssues();
			showActivityProgressDialog();
		} else populateLandingView();
	}

	@Override
	protected void onPause() {
		imageLoader.clearCache();
		dataManager.removeListenersOf(this.getClass());
		viewPager.stopAutoScroll();
		super.onPause();
		System.gc();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Empties the list so the next onResume, which appends, does not show each entry twice.
		clearLayout();
	}

	@Override
	public final void onPagesLoaded(ArrayList pages) {
		clearLayout();

		// The selected issue becomes a new IssueDetails built from the first page. An empty or
		// null list leaves the selection as it was.
		if (pages != null && pages.size() != 0) dataManager.setSelectedIssue(new IssueDetails((IssueDetails) pages.get(0)));

		dataManager.setIssueList(pages);

		populateLandingView();
		dismissActivityProgressDialog();
	}

	/**
	 * Walks the view tree depth first. Each ImageView has its bitmap detached and its
	 * drawing-cache bitmap recycled when one exists, and then each ViewGroup's children are
	 * visited.
	 */
	private void recycleViews(View view) {
		if (view instanceof ImageView) {
			ImageView iView = (ImageView) view;
			Bitmap bitmap = iView.getDrawingCache();
			iView.setImageBitmap(null);
			if (bitmap != null) bitmap.recycle();
		}
		if (view instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) view;
			for (int i = 0; i < parent.getChildCount(); i++)
				recycleViews(parent.getChildAt(i));
		}
	}

	private void clearLayout() {
		ViewGroup parent = (ViewGroup) findViewById(R.id.exploreList);
		// Recycling runs before removeAllViews, while the children are still reachable from the
		// parent.
		recycleViews(parent);
		parent.removeAllViews();
		System.gc();
	}

	@SuppressWarnings("unchecked")
	private void populateLandingView() {
		LinearLayout listParent = (LinearLayout) findViewById(R.id.exploreList);

		ArrayList<IssueDetails> list = dataManager.getIssueList();
		if (list != null) {
			for (IssueDetails issue : list) {
				View mainEntry = inflater.inflate(R.layout.item_explore, null);
				// The tag carries the issue, so click handling can find it from the view alone.
				mainEntry.setTag(issue);
				listParent.addView(mainEntry);

				// Each entry gets its own animation, which is handed to that entry's thumbnail
				// load task.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);

				ImageView entryThumb = (ImageView) mainEntry.findViewById(R.id.exploreCategoryThumb);

				// The parser keeps the category's thumbnail link as the media cover; its href is the
				// day slot of the link.
				if (issue.getEdition() != null && issue.getEdition().getCover() != null && issue.getEdition().getCover().getDay() != null) {
					String imageURL = issue.getEdition().getCover().getDay();
					imageLoader.loadImageAsync(imageURL, entryThumb, new ExploreImageLoadTask(this, entryThumb, imageURL, fadeInAnimation));
				}

				TextView entryTitle = (TextView) mainEntry.findViewById(R.id.tv_issue);
				entryTitle.setText(issue.getNumber());
				mainEntry.setOnClickListener(new ExploreTagClickListener(this));
			}
			IssueController.getInstance().setIssueAt(IssueController.getInstance().getSelectedIssue(),
					IssueController.getInstance().getPageIndex());
			int selectedPos = IssueController.getInstance().getPageIndex();
			// The selected issue may have changed since the adapter was set; the pager must be told
			// before it moves, or it refuses the changed page count.
			pageChangeListener.notifyDataSetChanged();
			// scroll the pager to the selected page
			int initialPosition =
					pageChangeListener.getStartPosition() + selectedPos;
			viewPager.setCurrentItem(initialPosition, false);
			viewPager.startAutoScroll();
		}
	}

	final void openCategory(IssueDetails entry) {
		// Polling stops on every call, even when the static flag blocks the open.
		dataManager.stopPolling();

		// The static flag lets only the first tap open a category. onCreate and onResume clear it
		// again.
		if (!navigatingToCategory) {
			navigatingToCategory = true;
			// The entry is stored at page 0 while the controller's monitor is held.
			synchronized (dataManager) {
				dataManager.setIssueAt(entry, 0);
			}
			goExploreCategory();
		}
	}

	final void selectCategory(IssueEntry categoryEntry) {
		IssueController.getInstance().setForcedEntry(categoryEntry);
		// The code must be a decimal integer or parseInt throws NumberFormatException. Code "3"
		// gives page index 2.
		int code = Integer.parseInt(categoryEntry.getCode());
		IssueController.getInstance().setPageIndex(code - 1);

		Navigator.openContent(this, categoryEntry);
	}

	@Override
	protected boolean isTopLevelActivity() {
		return true;
	}

	/**
	 * Built when the activity is constructed, and each one holds this activity.
	 */
	View.OnClickListener categoryClickListener = new ExploreItemClickListener(this);
	ResultListener dataCallback = new ExploreLoginCallback(this);
	ViewPager.OnPageChangeListener pageScrollListener = new ExplorePageChangeListener(this);

	@Override
	public final void onError2() {
		new DialogFactory(this).buildNoticeDialog().show(this);
		needsConnectionCheck = false;
	}

	/**
	 * The remaining PageListener callbacks are not used by this screen.
	 */
	@Override
	public final void onVersionNotSupported() {
	}

	@Override
	public final void onSystemUnavailable() {
	}

	@Override
	public final void onPageChanged() {
	}

	@Override
	public final void onPageLoaded(IssueDetails page) {
	}

	/**
	 * Static, so it is shared by all instances for the life of the process. It starts true.
	 */
	private static boolean needsConnectionCheck = true;
}
