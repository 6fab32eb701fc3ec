/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * Asks for the password of a locked document and opens it in the viewer; a wrong password asks
 * again.
 */
final class PasswordDialog extends AlertDialog implements DialogInterface.OnClickListener {
	private final PDFViewCtrl viewCtrl;
	private final EditText input;
	private PDFDoc doc;

	PasswordDialog(PDFViewCtrl viewCtrl, Context context) {
		super(context);
		this.viewCtrl = viewCtrl;
		input = new EditText(context);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTitle("Password");
		setView(input);
		setButton(BUTTON_POSITIVE, "OK", this);
		setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
	}

	void setDoc(PDFDoc doc) {
		this.doc = doc;
		input.setText("");
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (doc.a(input.getText().toString())) {
			viewCtrl.openDocument(doc);
		} else {
			input.setText("");
			// asked again once the button has dismissed the dialog
			viewCtrl.post(this::show);
		}
	}
}
