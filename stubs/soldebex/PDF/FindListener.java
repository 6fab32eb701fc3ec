/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Listener for text search results (stored only).
 */
public interface FindListener {
}
