/*
 * One scroll step: frees the owner's task slot for the next paint, redraws the row and adds 2
 * pixels to the offset.
 */
package unnamed;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {

	public ScrollTask(ScrollingCheckBox scrollingcheckbox) {
		owner = scrollingcheckbox;
	}

	public final void run() {
		owner.scrollTask = null;
		ProgramScreen.getInstance().redrawArea(0, owner.top, owner.areaWidth, owner.height);
		owner.scrollOffset += 2;
	}

	private ScrollingCheckBox owner;
}
