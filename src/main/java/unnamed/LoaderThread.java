/*
 * Runs ProgramScreen's pending request with its title on its own thread, then clears both pending
 * values.
 */
package unnamed;

final class LoaderThread extends Thread {

	public LoaderThread(ProgramScreen owner) {
		this.owner = owner;
	}

	public final void run() {
		ProgramScreen.processRequest(ProgramScreen.getPendingRequest(owner), ProgramScreen.getPendingTitle(owner));
		ProgramScreen.setPendingRequest(owner, null);
		ProgramScreen.setPendingTitle(owner, null);
	}

	private ProgramScreen owner;
}
