/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * DocumentListener under the obfuscated name the app implements.
 */
public interface u extends DocumentListener {
}
