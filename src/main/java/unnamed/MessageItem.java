/*
 * Shows one message as text on a coloured row and lets the user highlight or mark it, reporting
 * each change to the owning ProgramScreen through updateHighlight and updateMark along with the
 * item's markers. With reminderSync set, fire or 5 opens a choice popup; without it, fire or 5
 * toggles the highlight.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class MessageItem extends Component {
	private byte[] message;
	private boolean highlighted;
	private boolean marked;
	private int[] markers;
	private ProgramScreen owner;

	public MessageItem(ProgramScreen owner, byte[] message, int backgroundColor, boolean hasFocus) {
		this(owner, message, backgroundColor, hasFocus, false, false, null);
	}

	public MessageItem(ProgramScreen owner, byte[] message, int backgroundColor, boolean hasFocus, boolean highlighted, boolean marked, int[] markers) {
		this.owner = owner;
		this.message = message;
		this.backgroundColor = backgroundColor;
		focusable = hasFocus;
		this.highlighted = highlighted;
		this.marked = marked;
		this.markers = markers;
		// The line count is the text width over the usable width, plus one; a width of 250 with
		// areaWidth 125 gives 250 / 120 + 1 = 3.
		setLines(bytesWidth(this.message) / (areaWidth - 5) + 1);
	}

	public final void paint(Graphics screenGraphics) {
		screenGraphics.setColor(backgroundColor);
		screenGraphics.fillRect(0, top, areaWidth, height);
		screenGraphics.setColor(0x7c7cff);
		if(isFocused())
			screenGraphics.fillRect(0, top, areaWidth, height);
		// Highlight paints a red block over the time column and mark a green one; with both set,
		// green covers the top half of the red.
		if(highlighted) {
			screenGraphics.setColor(0xff0000);
			screenGraphics.fillRect(0, top, ProgramScreen.timeWidth, fontHeight + 2);
			if(marked) {
				screenGraphics.setColor(0xff00);
				screenGraphics.fillRect(0, top, ProgramScreen.timeWidth, (fontHeight + 2) / 2);
			}
		} else if(marked) {
			screenGraphics.setColor(0xff00);
			screenGraphics.fillRect(0, top, ProgramScreen.timeWidth, fontHeight + 2);
		}
		// The second byte is read as unsigned, so -1 becomes 255.
		int b2 = message[1];
		if(b2 < 0)
			b2 += 256;
		setTextClip(1, top, areaWidth - 5, areaHeight);
		// With threshold 5, the first five characters of the first line take the selection colour;
		// threshold 0 draws the whole first line in the foreground colour.
		ProgramScreen.font.drawBytes(screenGraphics, message, 1, top + 1, !highlighted && b2 <= 57
				&& b2 != 32 ? 5 : 0, true);
		setTextClip(0, 0, areaWidth, areaHeight);
	}

	protected final boolean handleKey(int keyCode) {
		if(ProgramScreen.activePopup == null && (keyCode == ProgramScreen.fireKey || keyCode == Canvas.KEY_NUM5) && reminderSync) {
			ProgramScreen.activePopup = new PopupMenu(top, getHeight());
			return true;
		}
		if(ProgramScreen.activePopup != null && keyCode == Canvas.UP && reminderSync)
			return ProgramScreen.activePopup.moveUp();
		else if(ProgramScreen.activePopup != null && keyCode == Canvas.DOWN && reminderSync)
			return ProgramScreen.activePopup.moveDown();
		else if(ProgramScreen.activePopup != null && keyCode == Canvas.LEFT && reminderSync) {
			ProgramScreen.activePopup = null;
			return true;
		} else if(ProgramScreen.activePopup != null
				&& (keyCode == ProgramScreen.fireKey || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.RIGHT) && reminderSync) {
			int selectedIndex = ProgramScreen.activePopup.scrollOffset + ProgramScreen.activePopup.selectedIndex;
			// Entries 0 to 3 set highlight only, mark only, both, and neither.
			if(selectedIndex == 0) {
				highlighted = true;
				marked = false;
			} else if(selectedIndex == 1) {
				highlighted = false;
				marked = true;
			} else if(selectedIndex == 2) {
				highlighted = true;
				marked = true;
			} else if(selectedIndex == 3) {
				highlighted = false;
				marked = false;
			}
			ProgramScreen.activePopup = null;
			owner.updateHighlight(markers, highlighted);
			if(reminderSync)
				owner.updateMark(markers, message, marked);
			return true;
		} else if(keyCode != ProgramScreen.fireKey && keyCode != Canvas.KEY_NUM5 || reminderSync) {
			return false;
		} else {
			highlighted = !highlighted;
			owner.updateHighlight(markers, highlighted);
			return true;
		}
	}
}
