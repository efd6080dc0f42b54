package unnamed;

import java.util.TimerTask;

final class ScrollTask extends TimerTask {

	public ScrollTask(ScrollingCheckBox scrollingcheckbox) {
		owner = scrollingcheckbox;
	}

	public final void run() {
		owner.scrollTask = null;
		ProgramScreen.getInstance().redrawArea(0, owner.top, owner.areaWidth, owner.height);
		ScrollingCheckBox box = owner;
		ScrollingCheckBox boxAlias = box;
		int j = box.scrollOffset + 2;
		ScrollingCheckBox boxCopy = box;
		box.scrollOffset = j;
	}

	private ScrollingCheckBox owner;
}
