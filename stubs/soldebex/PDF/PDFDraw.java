/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Draws a page into a bitmap. No renderer is rebuilt: the page is drawn as a plain white page of
 * the asked size. Obfuscated names: a(int, int, boolean) sets the image size (keeping the page
 * shape when the flag is set), a(Page) draws, a() frees it.
 */
public class PDFDraw {
	private int width;
	private int height;
	private boolean keepShape;

	/**
	 * Anti-aliasing; a plain page looks the same either way.
	 */
	public void a(boolean antiAliasing) {
	}

	public void a(int width, int height, boolean keepShape) {
		this.width = width;
		this.height = height;
		this.keepShape = keepShape;
	}

	public Bitmap a(Page page) {
		int w = width;
		int h = height;
		if (keepShape) {
			// The page is fitted into the size: a 612x792 page in 300x300 gives 231x300.
			double scale = Math.min(width / page.a(), height / page.b());
			w = (int) Math.round(page.a() * scale);
			h = (int) Math.round(page.b() * scale);
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		return bitmap;
	}

	public void a() {
	}
}
