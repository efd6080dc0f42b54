/*
 * An empty component that only takes up height, 2 pixels by default.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spacer extends Component {
	public Spacer(int space) {
		height = space;
	}
	
	public Spacer() {
		this(2);
	}

	public final void paint(Graphics g) {}
}
