/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * A position in the pages of a PDFDoc (obfuscated name), taken by PDFDoc.a(aj) to remove it.
 */
public final class aj {
	final int pageNumber;

	aj(int pageNumber) {
		this.pageNumber = pageNumber;
	}
}
