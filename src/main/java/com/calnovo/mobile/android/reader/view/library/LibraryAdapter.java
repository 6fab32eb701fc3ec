/*
 * Binds issue entitlements to the cells of a library shelf grid and decides what a click on one
 * does. getView reuses or inflates a cell and sizes its covers for a 3- or 5-column grid. It then
 * wires the click listeners, loads the covers and sets the label, and finally
 * updateDownloadStatus2 sets alpha, buttons and progress bars from the issue's status. Clicks run
 * through onItemClick and onIssueClicked, which, depending on connectivity, download state and
 * remaining time, show a dialog, open the issue through openIssue2, or start an IssueInitThread
 * whose completion returns through onRendered to the handler. Selection is shared with the
 * activity through activity.currentIssue, and pendingIssue records the last clicked issue.
 */
package com.calnovo.mobile.android.reader.view.library;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.api.ApiClient;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.content.CoverResourceId;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.RenderListener;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.resources.files.ResourcePaths;
import com.calnovo.mobile.android.reader.util.NetworkUtil;
import com.calnovo.mobile.android.reader.view.LibraryActivity;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipPrefs;
import com.calnovo.mobile.android.reader.view.dialogs.TooltipType;

import java.util.List;

public class LibraryAdapter
    extends ArrayAdapter
    implements RenderListener
{

    static final String TAG = LibraryAdapter.class.getSimpleName();
    /**
     * Static, so every constructor call replaces the order for all instances; "title" locks back
     * issues and labels them by index, and any other value shows product names.
     */
    private static String sortOrder = "date";
    /**
     * Set by onIssueClicked; openIssue2 acts only on an issue matching it and clears it only after
     * opening.
     */
    Entitlement pendingIssue;
    protected Handler handler;
    protected LibraryActivity activity;
    private LayoutInflater inflater;
    private ViewTagListener clickListener;

    /**
     * textViewResourceId is ignored (0 goes to super), and context must be a LibraryActivity; a
     * non-null currentIssue is selected without a view to update.
     */
    public LibraryAdapter(Context context, int textViewResourceId, List objects, String sort, Entitlement currentIssue)
    {
        super(context, 0, objects);
        pendingIssue = null;
        handler = new LibraryAdapterHandler(this);
        sortOrder = sort;
        activity = (LibraryActivity)context;
        inflater = (LayoutInflater)activity.getSystemService("layout_inflater");
        clickListener = new ViewTagListener(this);
        if (currentIssue != null)
        {
            selectIssue(currentIssue, null);
        }
    }

    /**
     * Reduces the bound issue to a display state: 1 not downloaded, 2 locked back issue in title
     * order, 3 download complete (status 5), 4 in progress or selected. It then sets cover alpha
     * and button and bar visibility for that state and fills the progress bar.
     */
    public final void updateDownloadStatus2(View view)
    {
    	if (view == null || view.getTag() == null)
    		return;
    	
    	IssueViewHolder holder = (IssueViewHolder)view.getTag();
        Button downloadButton = holder.getSecondaryButton();
        ImageView image = holder.getCoverImage();
        ProgressBar progressBar = holder.getProgressBar();
        Button openButton = holder.getPrimaryButton();
        ProgressBar loadingBar = holder.getLoadingBar();
        int state = 1;
        Entitlement issue = holder.getIssue();
        Entitlement currentIssue = activity.currentIssue;
        // A finished current issue no longer counts as current for this cell;
        // activity.currentIssue itself is left unchanged by this step.
        if (currentIssue != null && isDownloadComplete(currentIssue)) {
            currentIssue = null;
        }
        // With nothing current, a queued, available issue whose status is below 2 is adopted as
        // the activity's current issue.
        if (currentIssue == null && issue.isQueued() && isCached(issue) && issue.getStatus() < 2) {
            currentIssue = issue;
            activity.currentIssue = currentIssue;
        }
        String order = sortOrder;
        if (issue == null) {
            state = 0;
        } else {
            int status = issue.getStatus();
            // In title order, back issues (view index above 1) get state 2 whatever their status.
            if (order.equals("title") && issue.getViewIndex() > 1) {
                state = 2;
            } else {
                // Statuses 2 to 4 show progress; status 1 shows progress only for the activity's
                // current issue; 5 is complete; any other status is treated as not downloaded.
                switch(status) {
                    case 1:
                        if (Entitlement.isSame(activity.currentIssue, issue)) {
                            state = 4;
                            break;
                        }
                        state = 1;
                        break;
                    case 2:
                    case 3:
                    case 4: state = 4; break;
                    case 5: state = 3; break;
                    default: state = 1; break;
                }
            }
        }
        // A status of 2 or more that matches the current issue overrides states 1 and 2, e.g. a
        // title-order back issue with status 3 that is current moves from state 2 to state 4.
        if (state != 4 && state != 3 && issue.getStatus() >= 2 && Entitlement.isSame(issue, currentIssue)) {
            state = 4;
        }
        switch (state)
        {
        case 1: // '\001'
        	// Alpha 77 of 255 dims the cover to about 30% for issues not yet downloaded.
        	image.setAlpha(77);
            if (downloadButton != null)
                downloadButton.setVisibility(View.VISIBLE);
            if (progressBar != null)
                progressBar.setVisibility(View.INVISIBLE);
            if (loadingBar != null)
            	loadingBar.setVisibility(View.INVISIBLE);
            break;

        case 2: // '\002'
        	image.setAlpha(255);
            if (downloadButton != null)
                downloadButton.setVisibility(View.GONE);
            // The primary button is not null-checked, so state 2 needs a layout that has one.
            openButton.setVisibility(View.GONE);
            if (progressBar != null)
            	progressBar.setVisibility(View.INVISIBLE);
            break;

        case 3: // '\003'
        	image.setAlpha(255);
            if (downloadButton != null)
            	downloadButton.setVisibility(View.GONE);
            if (progressBar != null)
            	progressBar.setVisibility(View.GONE);
            if (loadingBar != null)
            	loadingBar.setVisibility(View.GONE);
            break;

        case 4: // '\004'
        	image.setAlpha(255);
            if (progressBar != null)
            	progressBar.setVisibility(View.VISIBLE);
            double progress = issue.getProgress();
            // A current or available issue hides the download button and shows the loading bar
            // while progress is at or below 0.1; the literal is 0.1f widened to double.
            if ((Entitlement.isSame(issue, currentIssue)) || isCached(issue)) {
                downloadButton.setVisibility(View.GONE);
                if (progress <= 0.10000000149011612D)
                	holder.getLoadingBar().setVisibility(View.VISIBLE);
                else
                	holder.getLoadingBar().setVisibility(View.GONE);
            } else {
            	holder.getLoadingBar().setVisibility(View.INVISIBLE);
            	downloadButton.setVisibility(View.VISIBLE);
            }
            break;

        case 0: // '\0'
        default:
        	image.setAlpha(77);
            if (downloadButton != null)
            	downloadButton.setVisibility(View.VISIBLE);
            if (progressBar != null)
            	progressBar.setVisibility(View.INVISIBLE);
            if (loadingBar != null)
            	loadingBar.setVisibility(View.INVISIBLE);
            break;
        }
        // Example: 2,500,000 of 10,000,000 bytes gives 25.0 and setProgress(25); a totalBytes of 0
        // gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE) rather than an exception.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE && progressBar != null) {
            long totalBytes = issue.getTotalBytes();
            float progressPct = (float)issue.getDownloadedBytes() / (float)totalBytes * 100F;
            progressBar.setProgress((int)progressPct);
        }
    }

    /**
     * Reloads covers for a cell that getView has already bound; views without a holder tag are
     * ignored.
     */
    public final void refreshCovers(View view) {
    	if (view == null || view.getTag() == null)
    		return;
    	IssueViewHolder holder = (IssueViewHolder)view.getTag();
    	if (holder != null) {
    		loadCovers(holder);
    	}
	}

	/**
	 * True when the download service is working on this publication and issue.
	 */
	private static boolean isCached(Entitlement issue)
    {
        return LibraryManager.getInstance().isIssueAvailable(issue.getPubId(), issue.getIssueId(), null);
    }

    final void forwardOpen(Entitlement cachedIssue)
    {
        activity.openMagazine(cachedIssue);
    }

    /**
     * The current issue changes only when a different issue is picked, and a locked issue clears
     * it. For an unlocked pick, the given cell swaps its download button for the loading bar, and
     * the previous issue's cell is refreshed so it drops its selected look. The loading bar is
     * checked for null but the secondary button is not.
     */
    public final void selectIssue(Entitlement issue, View view) {
        Entitlement currentIssue = activity.currentIssue;
        if (!Entitlement.isSame(currentIssue, issue)) {
            activity.currentIssue = issue.isLocked() ? null : issue;
            if (activity.currentIssue != null) {
                if (view != null && view.getTag() != null) {
                    IssueViewHolder holder = (IssueViewHolder)view.getTag();
                    if (holder != null && holder.getLoadingBar() != null) {
	                    holder.getSecondaryButton().setVisibility(View.GONE);
	                    holder.getLoadingBar().setVisibility(View.VISIBLE);
                    }
                }
                if (currentIssue != null) {
                	activity.refreshIssueItem(currentIssue);
                }
            }
        }
    }
    
    public final void clearSelection() {
    	activity.currentIssue = null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        Entitlement issue = (Entitlement)getItem(position);
        IssueViewHolder holder = null;
        // A recycled view keeps its holder only if the holder was bound to the same position;
        // otherwise a new holder is built over that view.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.shelf_item_layout, null);
        } else {
        	holder = (IssueViewHolder)convertView.getTag();
        	if (holder != null && holder.getPosition() != position)
	            holder = null;
        }
        if (holder == null)
        {
            holder = new IssueViewHolder(convertView);
            convertView.setTag(holder);
        }
        holder.setPosition(position);
        holder.setIssue(issue);
        GridView gridView = (GridView)parent;
        int columns;
        if (App.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 5;
        else
            columns = 3;
        // Cell width is the grid width minus padding on both sides of every column, divided by the
        // column count. For example, a 1000 px grid, 20 px padding and 3 columns gives (1000 - 80)
        // / 3 = 306.67; a 150x200 cover layout then scales by 2.044 to 306x408. A grid not yet
        // laid out (width 0) gives a negative width, which skips resizing.
        float height = App.getContext().getResources().getDimension(R.dimen.graphics_shelf_fullpadding);
        float width = (gridView.getWidth() - height * (float)(columns + 1)) / (float)columns;
        if (!(width < 0.0F))
        {
            ImageView coverImage = holder.getCoverImage();
            float coverHeight = width / (float)coverImage.getLayoutParams().width;
            int h = coverImage.getLayoutParams().height;
            int widthPx = (int)width;
            int heightPx = (int)((float)h * coverHeight);
            setSize(holder.getCoverImage(), widthPx, heightPx);
            setSize(holder.getBadgeImage(), widthPx, heightPx);
            setSize(holder.getOverlayImage(), widthPx, heightPx);
        }
        // Each clickable part carries the holder as its tag, so handlers that read the clicked
        // view's tag, as onItemClick does, get the holder back.
        if (holder.getSecondaryButton() != null)
        	holder.getSecondaryButton().setTag(holder);
        holder.getPrimaryButton().setTag(holder);
        holder.getContainer().setTag(holder);
        // Title-order back issues are marked locked and their container gets an
        // IssueButtonListener; all other issues are unlocked and share clickListener on the
        // container and both buttons.
        if (issue.getViewIndex() > 1 && sortOrder.equals("title")) {
            holder.getIssue().setLocked(true);
            holder.getContainer().setOnClickListener(new IssueButtonListener(this, holder));
        } else {
            holder.getIssue().setLocked(false);
            holder.getContainer().setOnClickListener(clickListener);
            holder.getSecondaryButton().setOnClickListener(clickListener);
            holder.getPrimaryButton().setOnClickListener(clickListener);
        }
        // Runs after the locked flag is set, because loadCovers uses it to decide whether to load
        // neighbor covers.
        loadCovers(holder);
        String order = sortOrder;
        issue = holder.getIssue();
        // The condition reduces to a title order with an issue that is not view index 1; index 3,
        // for example, shows "3 " plus the back-issue string, and anything else gets a blank
        // label. Every other case shows the product name in upper case, which needs a non-null
        // issue.
        if (!order.equals("date") && order.equals("title") && (issue == null || issue.getViewIndex() != 1)) {
            if (issue != null && issue.getViewIndex() > 1) {
                String extra = App.getContext().getResources().getString(R.string.bookshelf_back_issue);
                StringBuffer sb = new StringBuffer();
                sb.append(issue.getViewIndex());
                sb.append(" ");
                sb.append(extra);
                holder.getLabel().setText(sb.toString());
            } else if (holder.getLabel() != null) {
                holder.getLabel().setText("");
            }
        } else {
            holder.getLabel().setText(issue.getProductName().toUpperCase());
        }
        // Status comes last, once the holder has its issue and sizes.
        updateDownloadStatus2(convertView);
        return convertView;
    }

    /**
     * The image's tag stores the cover URL it currently shows, so a matching URL skips all work.
     * On a miss, a cached bitmap is shown and its URL stored; otherwise the cover is queued for
     * download and the tag stays unchanged, so the next bind tries again. The placeholder
     * background is set only when useBackground is true.
     */
    private static void loadCover(ImageView image, Entitlement issue, boolean useBackground) {
    	String url = (String)image.getTag();
    	String coverId = ResourcePaths.getResourceUrl(issue, CoverResourceId.getInstance());
    	if (!(coverId != null && coverId.equalsIgnoreCase(url))) {
            if (issue != null)
            {
                Bitmap bitmap = ResourceBitmapLoader.loadCachedBitmap(issue);
                if (bitmap != null)
                {
                    image.setImageBitmap(bitmap);
                    image.setTag(coverId);
                    return;
                }
                LibraryManager.getInstance().queueResource(issue, CoverResourceId.getInstance());
            }
            if (useBackground)
                image.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.drawable.placeholder_shelf));
    	}
    }
    
    /**
     * Locked issues also show their previous and next issues in the badge and overlay images
     * without placeholders; neighbors are requested through getBackIssues only while getPrevious
     * is null.
     */
    private void loadCovers(IssueViewHolder holder) {
        Entitlement issue = holder.getIssue();
        if (issue.isLocked())
        {
            if (issue.getPrevious() == null)
                issue.setNeighbors(LibraryManager.getInstance().getBackIssues(issue.getPubId(), 3));
        	loadCover(holder.getBadgeImage(), issue.getPrevious(), false);
        	loadCover(holder.getOverlayImage(), issue.getNext(), false);
        }
        loadCover(holder.getCoverImage(), issue, true);
	}

	/**
	 * Changes the existing LayoutParams object in place without calling setLayoutParams or
	 * requestLayout.
	 */
	private static void setSize(ImageView imageView, int width, int height)
    {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        params.height = height;
    }

    /**
     * Synchronized with onIssueClicked on this adapter. It does nothing while the activity is
     * missing or paused, or when the issue is not pendingIssue. An incomplete issue with no
     * remaining time loses its selection if it is current and returns with pendingIssue still set;
     * otherwise the download is started or continued, and the issue is opened.
     */
    final synchronized void openIssue2(Entitlement cachedIssue)
    {
        if (activity != null && !activity.isPaused())
        {
            if (Entitlement.isSame(cachedIssue, pendingIssue))
            {
                if (!isDownloadComplete(cachedIssue))
                {
                    if (!isWithinTimeLimit(cachedIssue))
                    {
                        if (Entitlement.isSame(cachedIssue, activity.currentIssue))
                        {
                            activity.currentIssue = null;
                            activity.refreshIssueItem(cachedIssue);
                        }
                        return;
                    }
                    LibraryManager.getInstance().downloadIssue(cachedIssue);
                }
                activity.openIssue(cachedIssue);
                pendingIssue = null;
            }
        }
    }

    /**
     * Returns false and posts the elapsed time to the handler when the issue has no remaining time.
     */
    private boolean isWithinTimeLimit(Entitlement cachedIssue)
    {
        long remainingTime = cachedIssue.getRemainingTime();
        // Example: a remaining time of -30 posts message 0 carrying Long 30; a remaining time of
        // exactly 0 also counts as expired and posts 0.
        long timeElapsed = -remainingTime;
               
        boolean rc = true;
        
        if(remainingTime <= 0L)
        {
            rc = false;
            Message message = handler.obtainMessage(0, new Long(timeElapsed));
            handler.sendMessage(message);
        }      
        
        return rc;
    }

    /**
     * The issue comes from the holder's stored position, then it is marked queued, selected, and
     * sent through the full click logic.
     */
    protected final void onItemClick(View view) {
        IssueViewHolder holder = (IssueViewHolder)view.getTag();
        if (holder == null) {
            return;
        }
        Entitlement issue = (Entitlement)getItem(holder.getPosition());
        if (issue == null) {
            return;
        }
        issue.setQueued(true);
        selectIssue(issue, view);
        onIssueClicked(issue);
    }

    /**
     * Drops the items and every reference; onRendered checks activity and handler for null, so a
     * render callback after destroy is ignored.
     */
    public final void destroy() {
        clear();
        inflater = null;
        if (clickListener != null)
            clickListener = null;
        handler = null;
        activity = null;
        try {
            finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Records the issue as pending, then chooses between a dialog, opening, or downloading. Every
     * branch that opens or downloads checks remaining time first, except openOrDownload in the
     * offline branch.
     */
    public final synchronized void onIssueClicked(Entitlement issue)
    {
        if (issue == null)
            return;
        issue.setQueued(true);
        pendingIssue = issue;
        // When App.isServiceNameResolved() returns true, only the service error is shown and
        // pendingIssue stays set.
        if (App.isServiceNameResolved())
        {
            ApiClient.showServiceError(activity);
        } else {
	        ConnectivityManager manager = (ConnectivityManager)activity.getSystemService("connectivity");
	        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
	        boolean noConnection = networkInfo == null;
	        boolean isNetworkConnected = false;
	        if (!noConnection)
	            isNetworkConnected = networkInfo.isConnected();
	        // isConnected reflects only whether the issue has an issue label, not the network
	        // state.
	        boolean isConnected = issue.getIssueLabel() != null;
	        boolean couldOpenOffline = issue.isViewable() && issue.canDownloadMore();
	        String s1 = (new StringBuilder("is issue resources downloaded = ")).append(issue.checkPageCount()).append(", isInitialized() = ").append(issue.isViewable()).append(", hasStartedDownloading() = ").append(issue.hasDownloadedBytes()).append(", isDownloaded() = ").append(isDownloadComplete(issue)).toString();
	        // Continues when a network is connected, or offline when the issue is viewable and
	        // canDownloadMore is true.
	        if ((networkInfo != null && isNetworkConnected) || couldOpenOffline) {
    	    	// On a mobile network, an unlabelled issue that is not both complete and
    	    	// page-checked needs confirmation first; the message says continue or start
    	    	// depending on whether bytes were already downloaded, and both use
    	    	// StartDownloadListener.
    	    	if (NetworkUtil.isMobileNetwork() && !isConnected && !(isDownloadComplete(issue) && issue.checkPageCount())) {
    	    		DialogFactory alertHelper = new DialogFactory(activity);
					if (issue.hasDownloadedBytes())
						alertHelper
						  .buildResourceListenerDialog(R.string.download_dialog_continue, R.string.download_dialog_msg_continue, new StartDownloadListener(this, issue))
						  .show(activity);
					else
						alertHelper
						  .buildResourceListenerDialog(R.string.download_dialog_continue, R.string.download_dialog_msg_start, new StartDownloadListener(this, issue))
						  .show(activity);
    	    	} else {
    	            // Reaching this with a mobile network and no label means the issue is complete
    	            // and passed checkPageCount, given the condition above.
    	            if (NetworkUtil.isMobileNetwork() && !isConnected)
    	            {
						if (issue.hasDownloadedBytes() && issue.isViewable()) {
    	                    openIssue2(issue);
    	                } else {
	                        if (issue.isAttached()) {
	                            issue.setActive(false);
	                        }
	                        handleDownload(issue);
	                    }
    	            }
    	            else if (issue.isAttached()) {
    					issue.setActive(false);
    					if (isWithinTimeLimit(issue)) {
    					    handleDownload(issue);
    					} 
    				} else if (issue.isViewable()) {
        	    		openIssue2(issue);
    	    		} else if (isWithinTimeLimit(issue)) {
    	                handleDownload(issue);
    				} 
    	    	} 
	        } else {
	            // Offline with nothing downloaded shows a data-required message; with some bytes,
	            // the issue is opened or initialized and the selection cleared, while pendingIssue
	            // remains set.
	            if (!issue.hasDownloadedBytes()) {
    	            DialogFactory alertHelper = new DialogFactory(activity);
    		        alertHelper.buildResourceMessageDialog(R.string.magazine_data_required).show(activity);
	            } else {
	                openOrDownload(issue);
	                clearSelection();
	            }
        	}
        }
    }

    /**
     * The connection tip is shown at most once until activity.isActive is set again. Choosing OK
     * or settings there decides what follows.
     */
    private void handleDownload(Entitlement issue) {
        NetworkInfo networkInfo;
        ConnectivityManager manager = null;
        if (issue == null)
            return;
        manager = (ConnectivityManager)activity.getSystemService("connectivity");
        networkInfo = manager.getActiveNetworkInfo();
        // Reads the network type directly instead of through NetworkUtil.
        boolean mobileNetwork = networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
        boolean isIssueDownloaded = isDownloadComplete(issue);
        if (mobileNetwork && !isIssueDownloaded
                && activity.isActive
                && TooltipPrefs.isTooltipShown(TooltipType.CONNECTION_TIP)) {
            activity.isActive = false;
			DialogFactory alertHelper = new DialogFactory(activity);
			String explantaion = activity.getResources().getString(R.string.settings_explanation);
            OpenIssueListener okListener = new OpenIssueListener(this, issue);
            WifiSettingsListener settingsListener = new WifiSettingsListener(this);
            alertHelper.buildLayoutDialog(
				   TooltipType.CONNECTION_TIP,
				   R.string.settings_warning,
				   explantaion,
				   R.string.settings_title,
				   settingsListener,
				   R.string.alert_ok,
				   okListener).show(activity);
        } else {
            // Issues that are not viewable start initializing; viewable ones go through
            // openIssue2, which still requires them to match pendingIssue.
            if (!issue.isViewable())
                startDownload(issue);
            else
                openIssue2(issue);
        }
    }

    /**
     * Opens through activity.openIssue directly, bypassing the pendingIssue, pause and time checks
     * in openIssue2.
     */
    final void openOrDownload(Entitlement issue) {
        if (!issue.isViewable()) {
            startDownload(issue);
        } else {
            activity.openIssue(issue);
        }
    }

    /**
     * The adapter registers as render listener before the thread exists, so onRendered can fire.
     * While the activity is paused, the listener stays registered but no thread starts. The thread
     * runs at minimum priority.
     */
    public final void startDownload(Entitlement issue) {
        issue.addListener(this);
        LibraryManager list = LibraryManager.getInstance();
        Thread thread = new IssueInitThread(this, list, issue);
        if (!activity.isPaused()) {
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
        }
    }

    @Override
    public final void onRendered(Entitlement issue) {
        if (issue == null)
        {
            return;
        }
        // Unregisters first, so each startDownload produces one callback, and then posts the issue
        // as message 6 to the handler.
        issue.removeListener(this);
        if (activity != null && handler != null) {
            Message message = handler.obtainMessage(6, issue);
            handler.sendMessage(message);
        }
    }
    
    /**
     * Writes a debug line under this adapter's tag.
     */
    static void log(String message) {
        Log.d(TAG, message);
    }

    /**
     * Status 5 is also the value updateDownloadStatus2 maps to state 3.
     */
    private static boolean isDownloadComplete(Entitlement issue) {
    	return issue.getStatus() == 5;
    }
}
