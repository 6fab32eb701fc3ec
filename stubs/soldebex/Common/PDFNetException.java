/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.Common;

/**
 * Thrown when the SDK fails, for example when a document can't be opened.
 */
public class PDFNetException extends a_2 {
	public PDFNetException(String type, long line, String file, String function, String message) {
		super(function + ": " + message);
	}
}
