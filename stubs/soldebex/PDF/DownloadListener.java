/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Listener for the download of a streamed document (stored only).
 */
public interface DownloadListener {
}
