/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.Common;

/**
 * The SDK's exception under the obfuscated name that the app catches; PDFNetException is its
 * readable form.
 */
public class a_2 extends RuntimeException {
	a_2(String message) {
		super(message);
	}
}
