/*
 * Turns each single tap into one ContentClickListener call and works out which pages form the left
 * and right of a landscape spread. Taps can hit hotspots only after setIssue() has received a
 * viewable issue; until then every tap is reported as blank. A tap is scaled to fractions of its
 * page and tested against that page's hotspots plus video hotspots built from its page elements,
 * and the first match wins. getCanvasSize() gives the display-fitted size of a page, which
 * NewIssueBrowseActivity halves to place its two overlays.
 */
package com.calnovo.mobile.android.reader.soldebex;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.calnovo.mobile.android.reader.App;
import com.calnovo.mobile.android.reader.content.Destination;
import com.calnovo.mobile.android.reader.content.Entitlement;
import com.calnovo.mobile.android.reader.content.Hotspot;
import com.calnovo.mobile.android.reader.content.PageElement;
import com.calnovo.mobile.android.reader.navigation.Navigator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Page;

/**
 * PDFViewCtrl subclass that resolves taps to the hotspot under them.
 */
public class PdfView extends PDFViewCtrl {
	/**
	 * Must be set before the first tap, because every tap is passed to it.
	 */
	private ContentClickListener clickListener;
    private Entitlement issue;
    /**
     * True only after setIssue() has received a viewable issue. A later null or unviewable issue
     * clears it but leaves the previous issue in the field for the page-index getters.
     */
    private boolean issueLoaded;

	public PdfView(Context context, AttributeSet attributes) {
		super(context, attributes);
	}

	public PdfView(Context context, AttributeSet attributes, int a) {
		super(context, attributes, a);
	}

	@Override
	protected final boolean onSingleTapUpInternal(MotionEvent motionEvent) {
		Destination content = findTappedContent(motionEvent);
		if (content != null) {
			clickListener.onContentTapped(content);
		} else {
			clickListener.onBlankTap();
		}
		// The base handling still runs after the listener, and its result is returned.
		return super.onSingleTapUpInternal(motionEvent);
	}
	
	public final void setClickListener(ContentClickListener contentClickListener) {
		clickListener = contentClickListener;
	}

    public final void setIssue(Entitlement aIssue) {
        if (aIssue != null && aIssue.isViewable()) {
            issue = aIssue;
            issueLoaded = true;
        } else {
            issueLoaded = false;
        }
    }
	
	/**
	 * Returns null, which onSingleTapUpInternal treats as a blank tap, in these cases: no issue is
	 * loaded, the viewer has no Page for the visible index, the tapped side has no page, no
	 * hotspot contains the point, or the caught exception is thrown.
	 */
	private Destination findTappedContent(MotionEvent event) {
        Destination content = null;
        List<Hotspot> hotspots = null;

        try {
            if (issueLoaded) {
                int page = getVisiblePage();
                Page doc = getDoc().b(page);
                if (doc == null) return null;
                double canvasHeight = doc.b();
                double canvasWidth = doc.a();
                // the page's top left and bottom right on the screen (page points count up)
                double[] topLeft = pagePointToScreen(0, canvasHeight, page);
                double[] bottomRight = pagePointToScreen(canvasWidth, 0, page);

                // Scales to fractions of the page, the same units as hotspot bounds. For example,
                // x 300 on a page shown 600 wide gives 0.5.
                double x = (event.getX() - topLeft[0]) / (bottomRight[0] - topLeft[0]);
                double y = (event.getY() - topLeft[1]) / (bottomRight[1] - topLeft[1]);

                String log = "X: " + x + " Y: " + y;

                int pageIndex;
                // In landscape, an x past 1 lies on the right page of the spread, so 1 is taken
                // off to get that page's own fraction; for example, 1.3 becomes 0.3 on the right
                // page.
                if (Navigator.isLandscape() && x > 1) {
                    pageIndex = getRightPageIndex();
                    x = x - 1;
                } else {
                    pageIndex = getLeftPageIndex();
                }

                // -1 means there is no page on that side; hotspots then stays null and the tap
                // counts as blank.
                if (pageIndex != -1) {
                    hotspots = new ArrayList<Hotspot>();
                    // the viewer's page is the issue's page of that number
                    for (int i = 0; i < issue.getLastPageIndex(); i++) {
                        if (issue.getPage(i).getPageIndex() == pageIndex) {
                            pageIndex = i;
                            break;
                        }
                    }

                    // When the search finds no match, the viewer index itself is used as the issue
                    // page index.
                    List<Hotspot> allHotspots = issue.getPage(pageIndex).getHotspots();
                    if (allHotspots != null) {
                        hotspots.addAll(allHotspots);
                    }

                    // Page elements are added after the page's own hotspots, so where they
                    // overlap, the earlier hotspot wins.
                    hotspots.addAll(getVideoElements(pageIndex));
                }

                if (hotspots != null) {
                    for (Hotspot hotspot : hotspots) {
                        RectF bounds = hotspot.getBounds();

                        log = "left: " + bounds.left + " right: " + bounds.right
                                + " top: " + bounds.top + " bottom: " + bounds.bottom;

                        // The bounds test is strict, so a tap exactly on an edge misses.
                        if (x > bounds.left && x < bounds.right
                                && y > bounds.top && y < bounds.bottom) {
                            content = hotspot.getTarget();
                            break;
                        }
                    }
                }
            }
        } catch (soldebex.Common.a_2 exception) {
            exception.printStackTrace();
        }

        return content;
	}

    /**
     * Wraps every hotspot of every page element as a new Hotspot that has the element's whole
     * bounds and a "video" destination holding the original target's URL, which
     * ContentActionHandler opens in the video player.
     */
    private List getVideoElements(int pageIndex) {
        List<Hotspot> hotspots = new ArrayList<Hotspot>();
        for (PageElement element : (Collection<PageElement>) issue.getPage(pageIndex).getPageElements()) {
            for (Hotspot hotspot : element.getHotspots()) {
                Destination video = new Destination("video", hotspot.getTarget().getUrl());
                hotspots.add(new Hotspot(element.getBounds(), null, null, video, null));
            }
        }
        return hotspots;
    }

    /**
     * Returns the page from the left side of a 2-up display.
     */
    public final int getLeftPageIndex() {
        // In landscape, a spread pairs an even index with the odd one after it: visible page 5
        // gives left 4 and right 5, and visible page 4 also gives left 4 and right 5. Portrait
        // uses the visible page for both sides. Index 0, or any index past getLastPageIndex(),
        // gives -1.
        int index = Navigator.isLandscape() && getVisiblePage() % 2 == 1
                ? getVisiblePage() - 1
                : getVisiblePage();
        return index <= 0 || index > issue.getLastPageIndex() ? -1 : index;
    }
    
    /**
     * Returns the page from the right side of a 2-up display.
     */
    public final int getRightPageIndex() {
        // Example: in landscape, with last index 10 and visible page 10, this gives 11, so the
        // method returns -1.
        int index = Navigator.isLandscape() && getVisiblePage() % 2 == 0
                ? getVisiblePage() + 1
                : getVisiblePage();
        return index <= 0 || index > issue.getLastPageIndex() ? -1 : index;
    }

    public final String getLeftPageId() {
        return getLeftPageIndex() == -1
                ? null
                : issue.getPageId(getLeftPageIndex());
    }

    public final String getRightPageId() {
        int index = getRightPageIndex();
        return index == -1 ? null : issue.getPageId(index);
    }

    /**
     * The page's screen corners supply only its aspect ratio, which is then fitted to the default
     * display. For example, a page shown at 600 by 800 (ratio 0.75) on a 1080 by 1920 portrait
     * display gives 1080 by 1440. Returns {0, 0} when the viewer has no Page for the index or
     * either screen extent is 0.
     */
    public final int[] getCanvasSize(int page) {
        int[] values = new int[2];
        Page doc = getDoc().b(page);
        double[] pt1;
        double[] pt2;

        int[] size = new int[2];

        if (doc == null) {
            size[0] = 0;
            size[1] = 0;
        } else {

            pt1 = pagePointToScreen(doc.a(), 0, page);
            pt2 = pagePointToScreen(0, doc.b(), page);

            size[0] = (int) (pt1[0] - pt2[0]);
            size[1] = (int) (pt1[1] - pt2[1]);
        }

        if (size[0] == 0 || size[1] == 0) {
            values[1] = 0;
            values[0] = 0;
        } else {
            double ratio = size[0] / (double) size[1];
            WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
            int newWidth = wm.getDefaultDisplay().getWidth();
            int newHeight = wm.getDefaultDisplay().getHeight();
            if (Navigator.isLandscape()) {
                // match height; expand width.
                newWidth = (int) (ratio * newHeight);
            } else {
                // match width; shrink height.
                newHeight = (int) (newWidth / ratio);
            }

            values[0] = newWidth;
            values[1] = newHeight;

        }

        return values;
    }
}
