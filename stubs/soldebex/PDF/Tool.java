/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * An interaction tool of the viewer (annotation, selection...). A tool chain runs only when a
 * ToolManager is set, which nothing in the app does.
 */
interface Tool {
	int getMode();

	int getNextMode();

	boolean onDoubleTap();

	boolean onFling();

	void onLongPress();

	boolean onScale();

	boolean onScaleBegin();

	boolean onScroll();
}
