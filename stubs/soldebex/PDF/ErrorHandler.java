/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Told when rendering runs out of memory.
 */
interface ErrorHandler {
	void onOutOfMemory();
}
