/*
 * Single shared renderer that turns reader events into page loads and serves page drawables to the
 * view. All loading goes through one PageImageLoader: page selection, a new issue and a new
 * surface size build a fresh PageDrawableHolder and call load, zoom events call preload, and
 * onResourceReady reloads when a resource near the current page arrives. The loader hands results
 * back through deliver, which swaps in the new holder and posts a page-selected message that
 * RenderHandler passes to the listener. getPage answers from the holder's previous, current and
 * next drawables and otherwise builds placeholders from cached thumbnails. The holder in state is
 * the shared state, and most methods touch it under the renderer's lock.
 */
package com.calnovo.mobile.android.reader.view.issue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.ImageResource;
import com.calnovo.mobile.android.reader.content.PdfResource;
import com.calnovo.mobile.android.reader.content.PageKey;
import com.calnovo.mobile.android.reader.content.Resource;
import com.calnovo.mobile.android.reader.content.ResourceListener;
import com.calnovo.mobile.android.reader.content.ResourceType;
import com.calnovo.mobile.android.reader.content.ThumbnailResource;
import com.calnovo.mobile.android.reader.content.ViewportListener;
import com.calnovo.mobile.android.reader.content.ZoomDefaults;
import com.calnovo.mobile.android.reader.library.LibraryManager;
import com.calnovo.mobile.android.reader.module.ModuleRegistry;
import com.calnovo.mobile.android.reader.modules.imageloader.ImageLoaderModule;
import com.calnovo.mobile.android.reader.modules.imageloader.PageImageLoader;
import com.calnovo.mobile.android.reader.modules.imageloader.PageSink;
import com.calnovo.mobile.android.reader.util.BitmapCache;

/**
 * Supplies the drawables for the pages of the current issue. The previous,
 * current and next pages come from the loader; other pages get a placeholder
 * built from cached thumbnails while they load. Zooming and loaded resources
 * trigger new loads.
 */
public class PageRenderer extends PageSink implements ViewportListener, ResourceListener {

    private static final String TAG = PageRenderer.class.getSimpleName();

    /**
     * Bundle keys for the delayed zoom message; RenderHandler reads the same literals, so both
     * must change together.
     */
    private final String zoomKey = "zoominglevel";
    private final String xKey = "x";
    private final String yKey = "y";

    /**
     * Milliseconds that onTranslate waits before posting; a newer call removes the pending
     * message, so only the last position in a burst is acted on.
     */
    private final int messageDelay = 200;
    /**
     * Message code matched by case 2 in RenderHandler.
     */
    private final int zoomMessageWhat = 2;
    /**
     * Used as the message code for page selection, matched by case 1 in RenderHandler.
     */
    protected final int singlePageStep = 1;

    final PageImageLoader loader;

    /**
     * Handles page selection and delayed zoom messages on the thread that
     * created the renderer.
     */
    protected Handler handler = new RenderHandler(this);
    /**
     * Created on the first getInstance call. RenderHandler synchronizes on it, which is the same
     * monitor as this class's synchronized methods, because the private constructor leaves
     * getInstance as the only creator.
     */
    static PageRenderer instance = null;
    /**
     * Replaced wholesale by deliver, onPageSelected, setIssue and setSurfaceSize; zoom handling
     * changes rotation, offset and scale on it in place.
     */
    PageDrawableHolder state = null;

    PageSelectionListener listener;

    /*
     * Reusable placeholder pages built from thumbnails: two for single pages
     * and two for landscape spreads.
     */
    PageDrawable landscapeEvenPage;
    PageDrawable landscapeOddPage;
    PageDrawable evenPage;
    PageDrawable oddPage;

    private PageRenderer() {
        super();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The first holder has no issue and Integer.MIN_VALUE for size and index, so the first
        // setSurfaceSize always counts as a change.
        state = new PageDrawableHolder(null, null, null, false, false, Integer.MIN_VALUE, Integer.MIN_VALUE, null,
                Integer.MIN_VALUE);
        
        // Uses the first registered module assignable to this class. process receives the
        // renderer, a PageSink, and returns the loader; finished holders come back through
        // deliver.
        this.loader =  (PageImageLoader) ((ImageLoaderModule)ModuleRegistry.getInstance().getModulesAssignableTo(getClass()).get(0)).process(this);
    }

    public static PageRenderer getInstance() {
        if (instance == null)
            instance = new PageRenderer();
        return instance;
    }

    /**
     * Keeps the neighbours, flags, size and issue and changes only the index to n; the new
     * holder's rotation, offset and scale start at zero, and immediate is not read. Expects an
     * issue to be set.
     */
    @Override
    public void onPageSelected(int n, boolean immediate){
        synchronized (this) {
            if(state.getIssue().isPdf()){
                // For PDF issues the slot page's bitmap memory is freed and the slot dropped
                // before the index changes.
                if(state.getThumbnail() != null){
                    state.getThumbnail().recycle();
                    state.setSlot(null);
                }
            }
            state = new PageDrawableHolder(state.getPrevious(), state.getCurrent(), state.getNext(), state.isHighRes(),
                    state.isLandscape(), state.getSurfaceHeight(), state.getSurfaceWidth(), state.getIssue(), n);
            loader.load(state);
        }
    }
    
    @Override
    public void onScale(float factor, float x, float y) {
        synchronized (this) {
            PageImageLoader loader = this.loader;
            PageDrawableHolder st = this.state;
            // Scale changes are acted on only while the loader reports itself busy.
            if (loader.isBusy()) {
                Entitlement issue = state.getIssue();
                if (issue == null)
                    return;
                if (factor > 1) {
                    int mappedIndex = state.getCurrentIndex();
                    // Facing page of the spread, mirrored for right-to-left issues: from index 4
                    // this is 5, or 3 when right-to-left.
                    int next = (issue.isRightToLeft()) ? (mappedIndex - 1) : (mappedIndex + 1);
                    // nothing to do while the high-res current page is shown and the zoom stays within one step
                    if (!state.isHighRes() || state.getCurrent() == null || !(factor <= ZoomDefaults.ZOOM_STEP)
                            || mappedIndex != issue.getCurrentPage()) {
                        // If the current page's image is not available yet, only queue the image
                        // resources and stop; onResourceReady preloads once an IMAGE for the
                        // current or following page arrives and the zoom is above 1.
                        if (!issue.isPageAvailable(issue.getCurrentPage())) {
                            // request the high-res images first
                            LibraryManager lm = LibraryManager.getInstance();
                            lm.queueResource(issue, ImageResource.of(mappedIndex));
                            if (Entitlement.isZoomable())
                                lm.queueResource(issue, ImageResource.of(next));
                            return;
                        }
                        // Drops any pending zoom-settled message so RenderHandler does not preload
                        // again with older values.
                        handler.removeMessages(zoomMessageWhat);
                        if (issue.isPdf()) {
                            if (state.getThumbnail() != null) {
                                state.getThumbnail().recycle();
                                state.setSlot(null);
                            }
                            // x and y are truncated into rotation and offset, the same fields
                            // RenderHandler writes for PDF issues.
                            state.setRotation((int) x);
                            state.setOffset((int) y);
                            state.setScale(factor);
                        } else {
                            // Non-PDF pages need no preload once the high-res current page is
                            // shown.
                            if (state.isHighRes() && state.getCurrent() != null)
                                return;
                        }
                        loader.preload(state);
                    }
                } else {
                    // zoomed back out from high-res pages: load the regular ones
                    if (state.isHighRes())
                        notifyRenderer();
                }
            }
        }
    }

    public synchronized PageSlot getSlot(int pageIndex) {
        return this.state.getSlotFor(pageIndex);
    }

    public synchronized PageDrawable getPage(int position, BitmapCache cahce) {
        PageDrawable pageDrawable = null;

        final Entitlement issue = this.state.getIssue();
        final boolean isLandscape = this.state.isLandscape();
        final int currentPage = this.state.getCurrentIndex();
        final boolean isHighResUpdate = Entitlement.isZoomable();
        final PageDrawable prevSlot = this.state.getPrevious();
        final PageDrawable currentSlot = this.state.getCurrent();
        final PageDrawable nextSlot = this.state.getNext();
        // Positions map to steps from the current index, counting two positions per step in spread
        // mode: with current index 4, positions 2, 4 and 6 give -1, 0 and 1, and positions 3 and 5
        // also give 0 because integer division truncates toward zero.
        final int magnitude = (isHighResUpdate) ? ((position - currentPage) / 2) : (position - currentPage);
        // The held drawables are used only when the zoomable flag equals the holder's landscape
        // flag; otherwise every position falls through to thumbnail placeholders.
        final boolean matchesOrientation = (isHighResUpdate == isLandscape) ? true : false;
        // Out-of-range positions give null, except that right-to-left spread mode accepts
        // lastPageIndex + 1, whose facing page is the last page.
        if (position < 0 || (position > issue.getLastPageIndex())
                && !(isHighResUpdate && issue.isRightToLeft() && position == issue.getLastPageIndex() + 1))
            return null;

        // Steps -1, 0 and 1 return the held drawable when present. Any other step returns a
        // placeholder at once without queueing thumbnails, while a missing held drawable falls
        // through to the queueing below.
        switch (magnitude) {
            case -1:
                if (prevSlot != null && matchesOrientation) {
                    return prevSlot;
                }
                break;
            case 0:
                if (currentSlot != null && matchesOrientation) {
                    return currentSlot;
                }
                break;
            case 1:
                if (nextSlot != null && matchesOrientation) {
                    return nextSlot;
                }
                break;
            default:
                if (position >= 0) {
                    return loadPage(position, cahce);
                }
                break;
        }

        // request the thumbnails of the page (and of its facing page)
        if (matchesOrientation && position > 0 && position <= issue.getLastPageIndex()) {
            LibraryManager libMgr = LibraryManager.getInstance();
            libMgr.queueResource(issue, ThumbnailResource.of(position));
            if(isHighResUpdate){
                libMgr.queueResource(issue, ThumbnailResource.of(position+1));
            }
            
        }
        // show a cached thumbnail until the page is loaded
        if (cahce != null) {
            pageDrawable = loadPage(position, cahce);
        }
        return pageDrawable;
    }
    
    /**
     * Builds a placeholder page from cached thumbnails, as a two-page spread in
     * landscape mode and as a single page otherwise.
     * 
     * @param position page index
     * @param cache thumbnail cache
     * @return the placeholder, or null if the thumbnails are missing
     */
    private PageDrawable loadPage(int position, BitmapCache cache) {
        PageDrawable p = null;
        if(null == cache)
            return p;
        // check if we have thumbnails in cache
        try {
            final Entitlement issue = this.state.getIssue();
            final boolean isHighResUpdate = Entitlement.isZoomable();
            // the facing page of a spread
            final int mappedIndex = issue.isRightToLeft()?position-1:position+1;
            final int lastIndex = issue.getLastPageIndex();
            final PageKey left = new PageKey(position, issue.getPageId(position));
            if (isHighResUpdate) {
                final PageKey right = new PageKey(mappedIndex, issue.getPageId(mappedIndex));
                Bitmap leftB = null;
                Bitmap rightB = null;
                // a page at the start or end of the issue may be shown without its facing page
                boolean leftIsEdgePage = false;
                boolean rightIsEdgePage = false;
                if (issue.isRightToLeft()) {
                    // RIGHT TO LEFT
                    if (position != lastIndex + 1) {
                        leftB = cache.getBitmap((Object) left);
                        if (leftB != null && position==1)leftIsEdgePage=true;
                    }
                    if (mappedIndex>0) {
                        rightB = cache.getBitmap((Object) right);
                        if (rightB != null && (mappedIndex==lastIndex || mappedIndex==0))rightIsEdgePage=true;
                    }
                } else {
                    // LEFT TO RIGHT
                    if (position>0) {
                        leftB = cache.getBitmap((Object) left);
                        if (leftB != null && (position==lastIndex || position==0))leftIsEdgePage=true;
                    }
                    if (mappedIndex != lastIndex + 1) {
                        rightB = cache.getBitmap((Object) right);
                        if (rightB != null && mappedIndex==1)rightIsEdgePage=true;
                    }
                }
                // Reduces to three cases: both bitmaps are present, or only the left one is
                // present and it is an edge page, or only the right one is present and it is an
                // edge page. Example left to right with lastIndex 9: position 9 faces 10, which is
                // skipped, but page 9 is the last page, so it is shown alone.
                if (((leftB != null && rightB != null) || (leftB != null || rightB != null) && (rightIsEdgePage || leftB != null) && (leftIsEdgePage || rightB != null))) {
                    final int w = state.getSurfaceWidth();
                    final int h = state.getSurfaceHeight();
                    // Spreads alternate between two reusable drawables by position / 2: positions
                    // 4 and 5 give 2, the even one, while 6 gives 3, the odd one, so neighbouring
                    // spreads never share a drawable.
                    if (position / 2 % 2 == 0) {
                        // A drawable is rebuilt only when asked for a different position; asking
                        // again for the same position returns it unchanged, even after a surface
                        // size change.
                        if (landscapeEvenPage == null) {
                            Bitmap img = combinePages(leftB, rightB);
                            landscapeEvenPage = new PageDrawable(position, img, w, h, null);
                            landscapeEvenPage.markRedrawPending();
                        } else if (position != (landscapeEvenPage.getPageNumber())) {
                            Bitmap img = combinePages(leftB, rightB);
                            landscapeEvenPage.setPageNumber(position); 
                            landscapeEvenPage.setBitmap(img);
                            landscapeEvenPage.setViewSize(w, h);
                        }
                        p = landscapeEvenPage;
                    } else {
                        if (this.landscapeOddPage == null) {
                            Bitmap landscape = combinePages(leftB, rightB);
                            this.landscapeOddPage = new PageDrawable(position, landscape, w, h, null);
                            this.landscapeOddPage.markRedrawPending();
                        } else if (position != (this.landscapeOddPage.getPageNumber())) {
                            Bitmap landscape = combinePages(leftB, rightB);
                            this.landscapeOddPage.setPageNumber(position);
                            this.landscapeOddPage.setBitmap(landscape);
                            this.landscapeOddPage.setViewSize(w, h);
                        }
                        p = this.landscapeOddPage;
                    }
                }
            } else {
                final Bitmap th = cache.getBitmap((Object) left);
                if (th != null) {
                    final int w = state.getSurfaceWidth();
                    final int h = state.getSurfaceHeight();
                    // Single pages alternate between two reusable drawables by the parity of
                    // position, so adjacent pages never share one.
                    if (position % 2 == 0) {
                        if (evenPage == null) {
                            Bitmap newImg = scaleToWidth(th);
                            evenPage = new PageDrawable(position, newImg, w, h, null);
                            evenPage.setPageNumber(position); 
                        } else if (position != evenPage.getPageNumber()) {
                            Bitmap newImg = scaleToWidth(th);
                            evenPage.setPageNumber(position);
                            evenPage.setBitmap(newImg);
                            evenPage.setViewSize(w, h);
                        }
                        p = evenPage;
                    } else {// uneven, oddPage
                        if (oddPage == null) {
                            Bitmap newImg = scaleToWidth(th);
                            oddPage = new PageDrawable(position, newImg, w, h, null);
                            oddPage.setPageNumber(position);
                        } else if (position != oddPage.getPageNumber()) {
                            Bitmap newImg = scaleToWidth(th);
                            oddPage.setPageNumber(position);
                            oddPage.setBitmap(newImg);
                            oddPage.setViewSize(w, h);
                        }
                        p = oddPage;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }


    /**
     * Drops the placeholders without recycling them; recycle() is the path that also frees their
     * bitmaps.
     */
    public void clearPages() {
        // drop the placeholder pages
        landscapeEvenPage = null;
        landscapeOddPage = null;
        evenPage = null;
        oddPage = null;

    }

    private Bitmap scaleToWidth(Bitmap input) {
        // The target width is the surface width, and the height keeps the aspect ratio.
        // Example: a 200x300 thumbnail scaled to width 100 gives 100x150.
        final int reqWidth = state.getSurfaceWidth();
        final int newWidth = reqWidth;
        Bitmap result = null;
        final float sw = (float)newWidth / input.getWidth();
        final int height = (int) (sw * input.getHeight());
        
        result = Bitmap.createScaledBitmap(input, newWidth, height, true);
        return result;
    }

    /**
     * With both pages null the result is null; black fills whatever the pages do not cover.
     */
    private static Bitmap combinePages(Bitmap left, Bitmap right) {
        Bitmap combinedImage = null;
        if (left != null || right != null) {
            int aW = 0, aH = 0, bW = 0, bH = 0;
            if (left != null) {
                aW = left.getWidth();
                aH = left.getHeight();
            }
            if (right != null) {
                bW = right.getWidth();
                bH = right.getHeight();
            }
            // each half takes the left page's size unless that page is much narrower than the right one
            int wA = 0;
            int hA = 0;
            // Example: left 100x150 and right 300x400: 100 is not above 225, so each half is
            // 300x400, the result is 600x400, and the left page is drawn at 100, 125.
            if (left != null && aW > bW * 3 / 4) {
                wA = aW;
                hA = aH;
            }
            if (wA == 0) {
                wA = bW;
                hA = bH;
            }

            combinedImage = Bitmap.createBitmap(wA * 2, hA, Bitmap.Config.RGB_565);

            Canvas canvas = new Canvas(combinedImage);
            canvas.drawRGB(0, 0, 0);

            if (left != null) {
                // Pages larger than their half get negative offsets and are cropped by the canvas
                // edge.
                canvas.drawBitmap(left, (wA - aW) / 2, (hA - aH) / 2, null);
            }

            if (right != null) {
                canvas.drawBitmap(right, wA + (wA - bW) / 2, (hA - bH) / 2, null);
            }
        }
        return combinedImage;
    }
    
    /**
     * Unregisters from the previous issue before replacing the holder and keeps only the surface
     * size; the index resets to Integer.MIN_VALUE. A load starts only when both dimensions are
     * positive, and the renderer registers as a listener of the new issue last.
     */
    public synchronized void setIssue(Entitlement issue) {
        Entitlement target = state.getIssue();
        if (target != null)
            target.removeListener(this);
        BitmapFactory.Options opts = state.getOptions();
        int surfaceHeight = state.getSurfaceHeight();
        int surfaceWidth = state.getSurfaceWidth();
        state = new PageDrawableHolder(null, null, null, false, false, surfaceHeight, surfaceWidth, issue,
                Integer.MIN_VALUE);
        if (issue != null) {
            boolean notify = state.getSurfaceWidth() > 0 && state.getSurfaceHeight() > 0;
            if (notify) {
                loader.setPaused(true);
                notifyRenderer();
            }
            issue.addListener(this);
        }
    }

    /**
     * Only a real size change rebuilds the holder, and the loader is paused only when the issue
     * has a label. Everything except rotation, offset, scale and the slot carries over, and the
     * constructor takes height before width.
     */
    public synchronized void setSurfaceSize(int width, int height) {
        if (state.getSurfaceWidth() != width || state.getSurfaceHeight() != height) {
            if (state.getIssue() != null && state.getIssue().getIssueLabel() != null) {
                loader.setPaused(true);
            }
            PageDrawable prev = state.getPrevious();
            PageDrawable curr = state.getCurrent();
            PageDrawable next = state.getNext();
            boolean board = state.isHighRes();
            BitmapFactory.Options option = state.getOptions();
            boolean layout = state.isLandscape();
            Entitlement iO = state.getIssue();
            int page = state.getCurrentIndex();
            state = new PageDrawableHolder(prev, curr, next, board, layout, height, width, iO, page);
            if (state.getIssue() != null)
                loader.load(state);
        }
    }

    /**
     * onScale reaches this when zooming back out of high-res pages.
     */
    private void notifyRenderer() {
        Entitlement issue = state.getIssue();
        int width = state.getSurfaceWidth();
        int height = state.getSurfaceHeight();

        if (issue == null || width == 0 || height == 0)
            return;
        loader.load(state);

    }

    /**
     * Releases the holder, then recycles each placeholder that is not already recycled;
     * placeholders that were already recycled stay referenced.
     */
    public void recycle() {
        state.release();
        if (evenPage != null && !evenPage.isRecycled()) {
            evenPage.recycle();
            evenPage = null;
        }
        if (oddPage != null && !oddPage.isRecycled()) {
            oddPage.recycle();
            oddPage = null;
        }
        if (landscapeEvenPage != null && !landscapeEvenPage.isRecycled()) {
            landscapeEvenPage.recycle();
            landscapeEvenPage = null;
        }
        if (landscapeOddPage != null && !landscapeOddPage.isRecycled()) {
            landscapeOddPage.recycle();
            landscapeOddPage = null;
        }
    }

    /**
     * Recycles only the previous and next pages; the current page and the placeholders stay.
     */
    public void releasePages() {
        state.releaseImages();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Reacts only to resources near the current index. In spread mode with current index 4,
     * thumbnails for 2 to 7 trigger a load, and in single-page mode only 3, 4 and 5 do. Images
     * only preload, and only when the issue's zoom is above 1. PDF pages use the same index set as
     * thumbnails.
     */
    @Override
    public void onResourceReady(Resource resource) {
        ResourceType type = resource.getType();
        if (type.equals(ResourceType.THUMBNAIL)) {
            ThumbnailResource thumbnailResource = (ThumbnailResource) resource;
            final int pageIndex = thumbnailResource.getPageIndex();
            final Entitlement issue = state.getIssue();
            final boolean isHighResUpdate = Entitlement.isZoomable();
            int multiplier = (isHighResUpdate) ? 2 : 1;
            int mappedPrevIndex = state.getCurrentIndex() - multiplier;
            int mappedCurrentIndex = state.getCurrentIndex();
            int mappedNextIndex = state.getCurrentIndex() + multiplier;
            if (pageIndex == mappedPrevIndex || pageIndex == mappedCurrentIndex || pageIndex == mappedNextIndex
                    || isHighResUpdate && (pageIndex == mappedCurrentIndex - 1 || pageIndex == mappedCurrentIndex + 1 || pageIndex == mappedCurrentIndex + 3)) {
                loader.load(state);
            }
        } else
            if (type.equals(ResourceType.IMAGE)) {
                ImageResource img = (ImageResource) resource;
                int mappedCurrentIndex = state.getCurrentIndex();
                if (img.getPageIndex() == mappedCurrentIndex || state.getIssue().isZoomable() && img.getPageIndex() == mappedCurrentIndex + 1)
                    if (state.getIssue().getZoom() > 1) {
                        loader.preload(state);
                    }
            } else if (type.equals(ResourceType.PDF)) {
                PdfResource pdf = (PdfResource) resource;
                final int pageIndex = pdf.getPageIndex();
                final Entitlement issue = state.getIssue();
                boolean isHighResUpdate = Entitlement.isZoomable();
                int multiplier = (isHighResUpdate) ? 2 : 1;
                int mappedPrevIndex = state.getCurrentIndex() - multiplier;
                int mappedCurrentIndex = state.getCurrentIndex();
                int mappedNextIndex = state.getCurrentIndex() + multiplier;
                if (pageIndex == mappedPrevIndex || pageIndex == mappedCurrentIndex || pageIndex == mappedNextIndex
                        || isHighResUpdate && (pageIndex == mappedCurrentIndex - 1 || pageIndex == mappedCurrentIndex + 1 || pageIndex == mappedCurrentIndex + 3)) {
                    loader.load(state);
                }

            }
    }

    public void setListener(PageSelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs with the lock held, so the swap cannot interleave with getPage or the event handlers;
     * the listener hears of it later on the handler's looper thread through message 1, which
     * carries the index in arg1.
     */
    @Override
    public synchronized void deliver(PageDrawableHolder value) {
        this.state = value;
        int clamped = value.getCurrentIndex();
        Message msg = handler.obtainMessage(singlePageStep, clamped, 0);
        handler.sendMessage(msg);
    }

    /**
     * Debounces pans: each call replaces the pending message, so RenderHandler preloads once, 200
     * ms after the last call.
     */
    @Override
    public void onTranslate(float factor, float x, float y) {
        handler.removeMessages(zoomMessageWhat);
        Message msg = handler.obtainMessage(zoomMessageWhat);
        Bundle bundle = new Bundle();
        bundle.putFloat(zoomKey, factor);
        bundle.putFloat(xKey, x);
        bundle.putFloat(yKey, y);
        msg.setData(bundle);
        handler.sendMessageDelayed(msg, messageDelay);
    }

}
