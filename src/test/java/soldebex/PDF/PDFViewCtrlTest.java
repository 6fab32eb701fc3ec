package soldebex.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import soldebex.Common.PDFNetException;

@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PDFViewCtrl view;

	@Before
	public void showView() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PDFViewCtrl(activity, null);
		activity.setContentView(view);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lays out and draws the view as a screen frame does, then runs what that queued. */
	private void frame() {
		shadowOf(Looper.getMainLooper()).idle();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a PDF of the given page sizes, locked by a user password when one is given. */
	public static File writePdf(File file, String password, PDRectangle... pages) throws Exception {
		try (PDDocument doc = new PDDocument()) {
			for (PDRectangle size : pages)
				doc.addPage(new PDPage(size));
			if (password != null)
				doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
			doc.save(file);
		}
		return file;
	}

	@Test
	public void opensTwoPagesRendersAndMovesToPageTwo() throws Exception {
		File pdf = writePdf(tmp.newFile("two.pdf"), null, PDRectangle.A5, PDRectangle.A4);
		final List<int[]> changes = new ArrayList<>();
		view.setPageChangeListener((previous, current, state) -> changes.add(new int[] { previous, current, state }));
		view.setPagePresentationMode(1);
		view.setDoc(new PDFDoc(pdf.getPath()));
		frame();

		assertEquals(2, view.getPageCount());
		assertEquals(1, view.getVisiblePage());
		assertFalse("a render delivers tiles", view.tileCache.isEmpty());

		assertTrue(view.setCurrentPage(2));
		frame();
		assertEquals(2, view.getVisiblePage());
		assertEquals(1, changes.size());
		assertEquals(1, changes.get(0)[0]);
		assertEquals(2, changes.get(0)[1]);
		assertEquals(1, changes.get(0)[2]);
		// page 2 is fitted into the view and centred: A4 is taller than the view, so it fills the height
		double[] bottomLeft = view.pagePointToScreen(0, 0, 2);
		double[] topRight = view.pagePointToScreen(PDRectangle.A4.getWidth(), PDRectangle.A4.getHeight(), 2);
		assertEquals(view.getHeight(), bottomLeft[1] - topRight[1], 1.0);
		assertEquals(view.getWidth(), bottomLeft[0] + topRight[0], 1.0);
		assertFalse(view.setCurrentPage(3));
	}

	@Test
	public void lockedDocumentAsksForThePasswordUntilItIsRight() throws Exception {
		File pdf = writePdf(tmp.newFile("locked.pdf"), "secret", PDRectangle.A4);
		PDFDoc doc = new PDFDoc(pdf.getPath());
		view.setDoc(doc);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(view.getDoc());

		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("wrong");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDoc());
		assertTrue(dialog.isShowing());

		input.setText("secret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(doc, view.getDoc());
		assertEquals(1, view.getPageCount());
		assertNotNull(doc.getSecurityHandler());
	}

	@Test(expected = PDFNetException.class)
	public void missingFileFailsToOpen() {
		new PDFDoc(new File(tmp.getRoot(), "missing.pdf").getPath());
	}
}
