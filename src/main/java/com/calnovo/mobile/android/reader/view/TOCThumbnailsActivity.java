/*
 * Shows an issue's pages as a grid of thumbnails and fills them in lazily. Each cell starts as a
 * static blank left or right page bitmap. refreshVisibleItems swaps blank cells for thumbnails,
 * loads at most two per pass and sends a what 1 message to handler to continue. Pages not yet
 * available are queued on LibraryManager. Refreshes are also queued after onStart (1 s delay),
 * when a fling ends and on onReady, and onPause cancels any pending one. The static bitmaps, the
 * issue and its listener live from onStart to onStop, so each start rebuilds them. For
 * right-to-left issues, mirrorPageIndex reverses each grid row.
 */
package com.calnovo.mobile.android.reader.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.R;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.library.ReadyCallback;
import com.calnovo.mobile.android.reader.content.ArticleRef;
import com.calnovo.mobile.android.reader.content.ExternalResource;
import com.calnovo.mobile.android.reader.content.ResourceListener;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.navigation.Navigator;
import com.calnovo.mobile.android.reader.resources.ResourceBitmapLoader;
import com.calnovo.mobile.android.reader.view.dialogs.DialogFactory;
import com.calnovo.mobile.android.reader.view.dialogs.MessageDialog;

public class TOCThumbnailsActivity extends IssueReadBaseActivity implements OnScrollListener, ReadyCallback, LibraryModeListener {

   private String pubId;
   private String issueId;
   /**
    * True while a what 1 refresh is queued. It is cleared when a pass runs, on pause and when a
    * fling starts.
    */
   boolean refreshPending;
   boolean touchReleased;
   ThumbnailsAdapter thumbnailAdapter;

   private final int maxCacheSize = 40;
   final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
   LayoutInflater inflater;
   /**
    * Portrait columns are 4 when the app layout mode is Grid (any case), else 2; wideColumns
    * doubles these for landscape.
    */
   final int compactColumns = App.getLayoutMode().equalsIgnoreCase("Grid") ? 4
         : 2;
   final int wideColumns = App.getLayoutMode().equalsIgnoreCase("Grid") ? 8 : 4;
   GridView gridView = null;

   /**
    * Holds the up to two CrossfadeDrawables made in one refresh pass. They are faded in and then
    * cleared at the end of that pass.
    */
   Drawable recentDrawables[] = new Drawable[2];
   int lastScrollState = OnScrollListener.SCROLL_STATE_IDLE;

   /**
    * When true, the end of a fling queues its refresh with no delay; otherwise the delay is 300
    * ms.
    */
   boolean skipScrollDelay = true;
   /**
    * Carries only the refresh queued after a fling, so that starting a new fling can cancel it
    * without touching handler.
    */
   TocThumbnailsHandler delayedHandler = new TocThumbnailsHandler();
   /**
    * Receives what 1 messages that carry this activity, from onStart, onReady and passes that
    * stopped early.
    */
   final Handler handler = new ThumbnailsHandler(this);

   private ResourceListener issueListener = new ThumbnailsEventListener(this);

   private AdapterView.OnItemClickListener itemClickListener = new ThumbnailItemClickListener(this);

   /**
    * Blank page placeholders shared by every instance. loadPageBitmaps scales them to the current
    * thumb size and onStop sets them to null.
    */
   static Drawable leftPageDrawable;
   static Drawable rightPageDrawable;

   static Bitmap leftPageBitmap;
   static Bitmap rightPageBitmap;

   /**
    * Page height over width, taken from the last decoded size in onStart, or 1.5 when none is
    * known.
    */
   static float aspectRatio;

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
         // The home item closes the screen, but the item is still passed to super.
         finish();
      }
      return super.onOptionsItemSelected(item);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.toc_thumbnails);

      inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // Extras must hold issue_id and pub_id; current_page is 0 when absent.
      issueId = getIntent().getExtras().getString("issue_id");
      pubId =  getIntent().getExtras().getString("pub_id");
      int selectedPage = getIntent().getExtras().getInt("current_page");
      issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef(pubId, issueId));
      // A missing issue is allowed here, because onStart looks it up again and finishes then. Only
      // a found but unviewable issue ends the activity now.
      if (issue != null && !issue.isViewable()) {
         finish();
         return;
      }
      // RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and dithering softens its
      // banding.
      decodeOptions.inDither = true;
      decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;

      thumbnailAdapter = new ThumbnailsAdapter(this);

      gridView = (GridView) findViewById(R.id.thumbnail_grid);
      gridView.setAdapter(thumbnailAdapter);
      gridView.setOnItemClickListener(itemClickListener);
      gridView.setOnScrollListener(this);
      gridView.setOnTouchListener(new ThumbnailsTouchListener(this));
      gridView.setSelection(selectedPage);

      gridView.setBackgroundColor(Color.rgb(63, 62, 62));
      if (Navigator.isLandscape()) {
         gridView.setNumColumns(wideColumns);
      } else {
         gridView.setNumColumns(compactColumns);
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Drops queued refreshes so that no pass runs while paused.
      delayedHandler.removeMessages(1);
      handler.removeMessages(1);
      refreshPending = false;
   }

   @Override
   protected void onStart() {
      super.onStart();
      // onStop sets issue to null, so a restarted activity looks it up again and finishes if it is
      // gone.
      if (issue == null) {
         issue = LibraryManager.getInstance().getLibrary().findIssue(new ArticleRef(pubId, issueId));
      }
      if (issue == null) {
         finish();
         return;
      }
      decodeOptions.inJustDecodeBounds = false;
      // Example: outWidth 200 and outHeight 300 give 1.5. Before any decode both are 0, so the 1.5
      // default applies.
      if (decodeOptions.outWidth > 0 && decodeOptions.outHeight > 0) {
         aspectRatio = (float) decodeOptions.outHeight / (float) decodeOptions.outWidth;
      } else {
         aspectRatio = 1.5f;
      }
      LibraryManager.getInstance().setListener(this);
      thumbnailAdapter.updateLayoutParams();
      loadPageBitmaps();
      // onStop sets the listener to null, so a restart needs a new one.
      if (issueListener == null) {
         issueListener = new ThumbnailsEventListener(this);
      }
      issue.addListener(issueListener);
      // Any queued what 1 is replaced by one due in 1000 ms.
      Message msg = handler.obtainMessage(1, this);
      handler.removeMessages(1);
      refreshPending = true;
      handler.sendMessageDelayed(msg, 1000);
   }

   /**
    * Scales both blank page images to the adapter's thumb size and wraps them for centred drawing.
    * On OutOfMemoryError each static bitmap keeps whatever was last assigned (the unscaled source
    * or an older value) and a dialog for this issue is shown. The drawables are still built from
    * them.
    */
   private void loadPageBitmaps() {
      int width = thumbnailAdapter.getThumbWidth();
      int height = thumbnailAdapter.getThumbHeight();

      try {
         BitmapDrawable leftPage = (BitmapDrawable) getResources().getDrawable(R.drawable.blank_slide_left);
         leftPageBitmap = leftPage.getBitmap();
         leftPageBitmap = Bitmap.createScaledBitmap(leftPageBitmap, width, height, true);
         BitmapDrawable rightPage = (BitmapDrawable) getResources().getDrawable(R.drawable.blank_slide_right);
         rightPageBitmap = rightPage.getBitmap();
         rightPageBitmap = Bitmap.createScaledBitmap(rightPageBitmap, width, height, true);
      }
      catch (OutOfMemoryError e) {
         e.printStackTrace();
         DialogFactory dialogFactory = new DialogFactory(this);
         MessageDialog dialog = dialogFactory.buildItemDialog(this, issue);
         dialog.showWhenActive(this);
      }
      leftPageDrawable = new CenteredBitmapDrawable(leftPageBitmap);
      rightPageDrawable = new CenteredBitmapDrawable(rightPageBitmap);
   }

   @Override
   protected void onStop() {
      super.onStop();
      // Releases everything onStart rebuilds. While the static bitmaps are null, getPageDrawable
      // returns null placeholders.
      if (issue != null) {
         issue.removeListener(issueListener);
      }
      issue = null;
      issueListener = null;
      LibraryManager.getInstance().setListener(null);
      leftPageDrawable = null;
      rightPageDrawable = null;
      leftPageBitmap = null;
      rightPageBitmap = null;
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Every visible cell is redrawn before the relayout below.
      refreshVisibleItems(true);
     // Keeps the item under the centre of the top-left cell selected. pointToPosition gives
     // INVALID_POSITION (-1) when no cell is there.
     int xpos = thumbnailAdapter.getThumbWidth() / 2;
      int ypos = thumbnailAdapter.getThumbHeight() / 2;
      int selected = gridView.pointToPosition(xpos, ypos);
      gridView.setSelection(selected);
      thumbnailAdapter.updateLayoutParams();
      loadPageBitmaps();
      boolean isLandscape = Navigator.isLandscape();
      issue.setFitted(isLandscape);
      if (isLandscape) {
         gridView.setNumColumns(wideColumns);
      } else {
         gridView.setNumColumns(compactColumns);
      }
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      if (LibraryManager.getInstance() != null) {
         // Unregisters every listener of this class still held by the manager.
         LibraryManager.getInstance().removeListenersOfClass(TOCThumbnailsActivity.class);
      }
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // FLING followed by IDLE or TOUCH_SCROLL queues one refresh. Entering FLING cancels it, so
      // no thumbnails are decoded mid-fling.
      if (lastScrollState == OnScrollListener.SCROLL_STATE_FLING && scrollState != OnScrollListener.SCROLL_STATE_FLING) {
         Handler h = delayedHandler;
         Message msg = h.obtainMessage(1, this);
         h.removeMessages(1);
         h.sendMessageDelayed(msg, skipScrollDelay ? 0 : 300);
         refreshPending = true;
      } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
         refreshPending = false;
         delayedHandler.removeMessages(1);
      }
      lastScrollState = scrollState;
   }

   /**
    * For right-to-left issues, reverses a position within its row. With 4 columns, row 0 maps 0..3
    * to 3..0, and index 5 gives 4*3-5-1 = 6. Left-to-right issues and zero columns return the
    * index unchanged.
    */
   final int mirrorPageIndex(int index) {
      if (issue == null || !issue.isRightToLeft()) {
         return index;
      }
      int columns = getColumns();
      if (columns > 0) {
         int row = index / columns;
         return columns * (row * 2 + 1) - index - 1;
      } else {
         return index;
      }
   }

   final int getColumns() {
      return Navigator.isLandscape() ? wideColumns : compactColumns;
   }

   /**
    * Counts indices 0..lastPage rounded up to even: a last index of 5 gives 6 and a last index of
    * 6 gives 8. The issue must not be null.
    */
   final int getEvenPageCount() {
      int lastPage = issue.getLastPageIndex();
      return lastPage + 2 - (lastPage % 2);
   }

   /**
    * Returns a crossfade from the blank page to the page's thumbnail when one decodes, otherwise
    * the blank placeholder. Only indices 1..lastPage are loaded; index 0 and higher indices always
    * get the placeholder and are never queued.
    */
   final Drawable getPageDrawable(ThumbnailViewHolder holder, int index, boolean left) {
      Bitmap thumb = null;
      // The thumb size is written into decodeOptions before it is passed to the loaders.
      decodeOptions.outWidth = thumbnailAdapter.getThumbWidth();
      decodeOptions.outHeight = thumbnailAdapter.getThumbHeight();
      if (index > 0 && index <= issue.getLastPageIndex()) {
         // Phone mode with a PDF tries only the low-res page PNG; every other case tries the
         // thumbnail resource.
         if (App.isPhoneMode() && issue.isPdf()) {
            thumb = ResourceBitmapLoader.loadLowResPng(issue, ExternalResource.of(issue.getPageFile(index)), decodeOptions);
         }
         if (thumb == null && (!App.isPhoneMode() || !issue.isPdf())) {
            thumb = ResourceBitmapLoader.loadThumbnail(issue, ThumbnailResource.of(index), decodeOptions);
         }
      }
      Drawable drawable = null;
      Bitmap pageBitmap = left ? leftPageBitmap : rightPageBitmap;
      if (thumb != null && pageBitmap != null) {
         // A thumb wider than 1.5 thumb widths is scaled down. With a thumb width of 120, a
         // 200-pixel bitmap (over 180) becomes 120 by the thumb height.
         if (thumb.getWidth() > thumbnailAdapter.getThumbWidth() * 1.5f) {
            thumb = Bitmap
                  .createScaledBitmap(thumb, thumbnailAdapter.getThumbWidth(), thumbnailAdapter.getThumbHeight(), true);
         }
         drawable = new CrossfadeDrawable(pageBitmap, thumb, left);
         holder.setBlank(false);
      } else {
         if (index > 0 && index <= issue.getLastPageIndex()) {
            // For a missing thumb, the page is requested and the cell is marked blank so a later
            // pass retries it.
            LibraryManager.getInstance().queueResource(issue, ThumbnailResource.of(index));
            holder.setBlank(true);
         }
         drawable = (left ? leftPageDrawable : rightPageDrawable);
      }
      return drawable;
   }

   /**
    * Walks the visible cells from last to first, redrawing blank ones, or all of them when
    * viewChanged is true; even positions take the left page. blankPages actually counts loaded
    * thumbnails. After two, the remaining cells wait for the next pass, which is sent at once.
    * Placeholders do not count, so one pass may queue many requests.
    */
   final void refreshVisibleItems(boolean viewChanged) {
      if (issue == null) {
         return;
      }
      refreshPending = false;
      GridView view = gridView;
      int viewCount = view.getChildCount();
      boolean backToFront = issue.isRightToLeft();
      int evenPageCount = getEvenPageCount();
      int blankPages = 0;
      for (int i = viewCount - 1; i >= 0; i--) {
         View child = view.getChildAt(i);
         ThumbnailViewHolder holder = (ThumbnailViewHolder) child.getTag();
         if ((holder.isBlank() || viewChanged)) {
            int position = holder.getPosition();
            boolean leftPage = ((position % 2) == 0);
            int index = mirrorPageIndex(position);
            // A right-to-left cell whose mirrored index reaches the even page count is an empty
            // slot, so it is cleared.
            if (!backToFront || index < evenPageCount) {
               if (blankPages < 2) {
                  Drawable drawable = getPageDrawable(holder, index, leftPage);
                  holder.getThumbnailView().setImageDrawable(drawable);
                  if (drawable instanceof CrossfadeDrawable) {
                     recentDrawables[blankPages++] = drawable;
                  }
               }
            } else {
               holder.getThumbnailView().setImageDrawable(null);
               holder.setBlank(false);
            }
         }
      }
      // Starts the 400 ms fades for this pass's thumbnails and releases the references.
      for (int i = 0; i < 2; i++) {
         if (recentDrawables[i] != null && recentDrawables[i] instanceof CrossfadeDrawable) {
            ((CrossfadeDrawable) recentDrawables[i]).startFade(400);
         }
         recentDrawables[i] = null;
      }
      if (blankPages >= 2) {
         Message msg = handler.obtainMessage(1, this);
         handler.removeMessages(1);
         refreshPending = true;
         handler.sendMessage(msg);
      }
      view.invalidate();
   }

   @Override
   public final void onReady() {
      // Queues a refresh right away, without the delay onStart uses.
      handler.sendMessage(handler.obtainMessage(1, this));
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      finish();
   }
}
