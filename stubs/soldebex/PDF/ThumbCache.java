/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Thumbnails of the pages, either handed in by the renderer (put) or drawn here from the
 * document (loadRange, loadThumb). It holds at most capacity() pages, dropping the oldest.
 */
final class ThumbCache {
	private static final int CAPACITY = 20;
	private static final int THUMB_SIDE = 128;

	private final Map<Integer, ThumbPage> pages = new LinkedHashMap<Integer, ThumbPage>() {
		@Override
		protected boolean removeEldestEntry(Map.Entry<Integer, ThumbPage> eldest) {
			return size() > CAPACITY;
		}
	};
	private PDFDoc doc;

	void setDoc(PDFDoc doc) {
		this.doc = doc;
	}

	ThumbPage get(int page) {
		return pages.get(page);
	}

	void put(int page, int width, int height, int[] pixels) {
		store(page, Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	void remove(int page) {
		pages.remove(page);
	}

	/**
	 * Draws the pages from first to last; -1 and -1 draw the first capacity() pages.
	 */
	void loadRange(int first, int last) {
		if (first < 0) {
			first = 1;
			last = CAPACITY;
		}
		for (int page = first; page <= last; page++) {
			if (loadThumb(page) == null)
				break;
		}
	}

	/**
	 * Draws one page as a thumbnail; null when the page can't be had.
	 */
	Bitmap loadThumb(int page) {
		try {
			Page p = doc == null ? null : doc.b(page);
			if (p == null)
				return null;
			PDFDraw draw = new PDFDraw();
			draw.a(THUMB_SIDE, THUMB_SIDE, true);
			return store(page, draw.a(p));
		} catch (RuntimeException e) {
			return null;
		}
	}

	int capacity() {
		return CAPACITY;
	}

	int size() {
		return pages.size();
	}

	void clear() {
		pages.clear();
	}

	private Bitmap store(int page, Bitmap bitmap) {
		ThumbPage thumb = new ThumbPage();
		thumb.bitmap = bitmap;
		pages.put(page, thumb);
		return bitmap;
	}
}
