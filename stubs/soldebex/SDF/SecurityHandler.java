/* Stand-in for a class of the PDF rendering SDK (soldebex.*), which no registry serves. */
package soldebex.SDF;

/**
 * Security of an opened, encrypted document: it is only handed out once the password opened it.
 */
public final class SecurityHandler {
	private final boolean authorized;

	public SecurityHandler(boolean authorized) {
		this.authorized = authorized;
	}

	public boolean getPermission(int permission) {
		return authorized;
	}
}
