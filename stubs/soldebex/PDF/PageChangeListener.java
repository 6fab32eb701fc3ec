/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Told when the current page changes: previous page, current page and the update state.
 */
public interface PageChangeListener {
	void a(int previousPage, int currentPage, int state);
}
