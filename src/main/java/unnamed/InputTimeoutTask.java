/*
 * Runs after a multi-tap pause: it ends the cycle, moves the cursor past the pending character,
 * redraws and drops the timer.
 */
package unnamed;

import java.util.TimerTask;

final class InputTimeoutTask extends TimerTask {
	private CharInput owner;

	public InputTimeoutTask(CharInput ci, CharInput ci2) {
		owner = ci;
	}

	public final void run() {
		owner.resetCycle();
		owner.getBuffer().moveRight();
		ProgramScreen.getInstance().redraw();
		owner.cancelCommit();
	}
}
