/*
 * Draws one line of text, vertically centred in its height and moved down by offset, with the
 * given alignment; the defaults are height mode 0 and align 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Label extends Component {
	private String text;
	protected int offset;

	public Label(String text) {
		this(text, 0, 1);
	}

	public Label(String text, int heightMode, int align) {
		offset = 0;
		setHeightMode(heightMode);
		this.text = text;
		this.align = align;
	}

	public void paint(Graphics g) {
		int i = top + height / 2 - fontHeight / 2;
		g.setColor(0);
		drawAligned(g, text, i + offset, align);
	}
}
