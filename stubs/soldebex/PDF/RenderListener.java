/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Told when the viewer starts and finishes rendering.
 */
public interface RenderListener {
	void onRenderingStarted();

	void onRenderingFinished();
}
