package unnamed;

import javax.microedition.lcdui.Graphics;

public class Label extends Component {
	private String text;
	protected int offset;

	public Label(String s) {
		this(s, 0, 1);
	}

	public Label(String s, int j, int k) {
		offset = 0;
		setHeightMode(j);
		text = s;
		align = k;
	}

	public void paint(Graphics g) {
		int i = top + height / 2 - fontHeight / 2;
		g.setColor(0);
		drawAligned(g, text, i + offset, align);
	}
}
