/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Listener for document events; the app implements it under the obfuscated name u.
 */
public interface DocumentListener {
}
