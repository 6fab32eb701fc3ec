/*
 * Shows a PDFViewCtrl in a Robolectric activity, then opens a one-page PDF that PDFBox locked with
 * a user password. The test expects setDoc to raise a password dialog and leave getDoc null. A
 * wrong entry keeps the dialog open, and the right one attaches the same PDFDoc to the view.
 */
package soldebex.PDF;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;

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

@RunWith(RobolectricTestRunner.class)
public class PDFViewCtrlTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private PDFViewCtrl view;

	@Before
	public void showView() {
		// setup() takes the activity through create, start and resume, so the view is attached to
		// a live window.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		view = new PDFViewCtrl(activity, null);
		activity.setContentView(view);
		// Running the main looper's pending tasks lets any work the view posted while attaching
		// finish before a test starts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a PDF of the given page sizes, locked by a user password when one is given. */
	public static File writePdf(File file, String password, PDRectangle... pages) throws Exception {
		// Try-with-resources closes the document after it is saved. With no sizes given, the file
		// has no pages.
		try (PDDocument doc = new PDDocument()) {
			for (PDRectangle size : pages)
				doc.addPage(new PDPage(size));
			// The owner password is fixed to "owner", and the given one becomes the user password
			// needed to open the file. A default AccessPermission grants every permission.
			if (password != null)
				doc.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
			doc.save(file);
		}
		return file;
	}

	@Test
	public void lockedDocumentAsksForThePasswordUntilItIsRight() throws Exception {
		File pdf = writePdf(tmp.newFile("locked.pdf"), "secret", PDRectangle.A4);
		PDFDoc doc = new PDFDoc(pdf.getPath());
		view.setDoc(doc);
		// The dialog that setDoc showed must be an AlertDialog, or the cast throws.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNull(view.getDoc());

		// The dialog's custom view is expected to be the EditText itself.
		EditText input = (EditText) shadowOf(dialog).getView();
		input.setText("wrong");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs whatever the button's click posted before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(view.getDoc());
		// The dialog stays open after a wrong password, so the same input and button are used for
		// the second try.
		assertTrue(dialog.isShowing());

		input.setText("secret");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame requires the very PDFDoc instance passed to setDoc.
		assertSame(doc, view.getDoc());
		// writePdf was given one A4 size, so the document has one page.
		assertEquals(1, view.getPageCount());
		assertNotNull(doc.getSecurityHandler());
	}
}
