/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.PDF;

/**
 * Creates the viewer's tools.
 */
interface ToolManager {
	Tool createDefaultTool();

	Tool createNextTool();
}
