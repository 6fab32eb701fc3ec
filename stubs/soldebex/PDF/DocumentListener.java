/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Told when the viewer has opened a document; the app implements it under the obfuscated name u.
 */
public interface DocumentListener {
	void a();
}
