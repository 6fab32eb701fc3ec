/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * A running text search. The stand-in finds nothing, so no search is ever started.
 */
final class FindTask {
	boolean cancel(boolean mayInterrupt) {
		return false;
	}
}
