/*
 * Draws a check box with a caption and toggles it on the fire key. While the box is focused, a
 * caption too long for the row scrolls left in 2-pixel steps driven by ScrollTask, pausing at the
 * start and at the end.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;

public final class ScrollingCheckBox extends Component {
    public boolean checked;
    private String caption;
    private Timer scrollTimer;
    ScrollTask scrollTask;
    int scrollOffset;
    private boolean scrolled;

    public ScrollingCheckBox(String s, boolean flag) {
        scrollTimer = null;
        scrollOffset = 0;
        scrolled = false;
        setHeightMode(1);
        caption = s;
        checked = flag;
        focusable = true;
    }

    public final void paint(Graphics g) {
        int i = top;
        g.setColor(60, 60, 60);
        g.drawRect(5, i, 11, 11);
        if(isFocused())
            drawFrame(g, 5, top, 11, 11);
        // The tick is two three-pixel-thick strokes inside the 11 by 11 box.
        if(checked) {
            int j = top;
            g.setColor(33, 161, 33);
            g.drawLine(7, j + 5, 9, j + 7);
            g.drawLine(7, j + 6, 9, j + 8);
            g.drawLine(7, j + 7, 9, j + 9);
            g.drawLine(10, j + 6, 14, j + 2);
            g.drawLine(10, j + 7, 14, j + 3);
            g.drawLine(10, j + 8, 14, j + 4);
        }
        boolean flag = false;
        int k = top + height / 2 - fontHeight / 2;
        int l = stringWidth(caption);
        g.setClip(18, top, areaWidth, height);
        g.setColor(15988733);
        g.fillRect(18, top, areaWidth, height);
        g.setColor(0);
        if(isFocused() && !scrolled) {
            // scroll a caption that does not fit into the line
            drawString(g, caption, 18 - scrollOffset, k);
            // Once the caption's right end is within 5 pixels of the area edge, the offset returns
            // to 0 and scrolled stops further steps; a 150-pixel caption in a 128-pixel area ends
            // at offset 46, after 23 steps.
            if(18 + l - scrollOffset <= areaWidth - 5) {
                scrollOffset = 0;
                flag = true;
            }
            if(scrollTimer == null)
                scrollTimer = new Timer();
            // one step waits at a time: its task clears it, so a paint for another reason adds none
            if(scrollTask == null) {
                scrollTask = new ScrollTask(this);
                // A step from offset 0 waits 1500 ms, and any other step waits 300 ms.
                scrollTimer.schedule(scrollTask, scrollOffset != 0 ? flag ? 1700 : 300 : 1500);
            }
            if(flag)
                scrolled = true;
        } else {
            // After the final step's task fires, this branch draws the caption at its start and
            // stops the timer; scrolling begins again at the next paint for any reason.
            if(scrollTimer != null) {
                scrollTimer.cancel();
                scrollTimer = null;
                scrollTask = null;
            }
            scrollOffset = 0;
            scrolled = false;
            drawString(g, caption, 18, k);
        }
        g.setClip(0, 0, areaWidth, areaHeight);
    }

    public final boolean handleKey(int keyCode) {
    	 if(keyCode == ProgramScreen.fireKey) {
             checked = !checked;
             return true;
         }
    	 return false;
    }
}
