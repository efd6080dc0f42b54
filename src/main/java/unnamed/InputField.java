/*
 * Implements a one-line text box on top of the multi-tap input: key presses edit an InputBuffer,
 * and paint draws the text with a cursor and character hints. Pressing right at the end of the
 * text opens a popup of ProgramScreen.history entries. The popup is created lazily in paint once
 * popupOpen is set, takes the arrow, fire and clear keys while open, and is mirrored in
 * ProgramScreen.activePopup.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class InputField extends CharInput {
    private InputBuffer buffer;
    private int textWidth;
    private int lastKey;
    private char[] filteredChars;
    private int cursorIndex;
    private boolean dirty;
    private boolean popupOpen;
    private PopupMenu popup;

    public InputField(int capacity, int mode) {
        super(mode);
        // 100 matches no key index, so the first digit key always builds filteredChars.
        lastKey = 100;
        dirty = false;
        popupOpen = false;
        popup = null;
        // setText below uses the buffer, so capacity must be positive.
        if(capacity > 0)
            buffer = new InputBuffer(capacity);
        setHeightMode(2);
        setText(null);
    }

    public final String getText() {
        return buffer.getText();
    }

    public final void setText(String s) {
        buffer.setText(s);
    }

    protected final InputBuffer getBuffer() {
        return buffer;
    }

    public final void paint(Graphics g) {
        int w = areaWidth - 11;
        int i = top + height / 2 - fontHeight / 2;
        g.setColor(0);
        g.drawRect(5, top, w, height - 1);
        char chars[] = buffer.getChars();
        if(isFocused()) {
            // width of the text left of the cursor
            cursorIndex = buffer.getCursor();
            int k = 0;
            for(int l = cursorIndex; l > 0; l--) {
                k += charWidth(chars[cursorIndex - l]);
            }

            textWidth = k;
        }
        int cursorX = 8 + textWidth;
        if(isFocused()) {
            drawFrame(g, 5, top, w, height - 1);
            g.setColor(0x8888ff);
            // While a character is still cycling, the cursor covers it as a block and, outside
            // digits-only mode 1, the key's allowed characters are shown as hints; otherwise a
            // one-pixel bar sits before the cursor position.
            if(!idle) {
                char c = chars[cursorIndex];
                int cursorWidth = charWidth(c);
                g.fillRect(cursorX, top + 2, cursorWidth, height - 4);
                if(inputMode != 1)
                    ProgramScreen.getInstance().showCharHints(c, filteredChars, cursorWidth, top + height);
            } else {
                g.fillRect(cursorX - 1, top + 2, 1, height - 4);
            }
        }
        if(chars.length > 0) {
            g.setColor(0);
            drawString(g, new String(chars), 8, i);
        }
        if(popupOpen) {
            if(popup == null)
                popup = new PopupMenu(top);
            // The popup's own visible flag decides whether it stays; once it hides, the field and
            // ProgramScreen drop it.
            popupOpen = popup.visible;
            if(popupOpen) {
                ProgramScreen.activePopup = popup;
            } else {
                popup = null;
                ProgramScreen.activePopup = null;
            }
        }
    }

    public synchronized boolean handleKey(int keyCode) {
        boolean flag = false;
        if(popupOpen) {
            if(keyCode == Canvas.LEFT) {
                popupOpen = false;
                popup = null;
                ProgramScreen.activePopup = null;
                flag = true;
            } else if(keyCode == Canvas.UP) {
                flag = popup.moveUp();
            } else if(keyCode == Canvas.DOWN) {
                flag = popup.moveDown();
            } else if(keyCode == Canvas.RIGHT || keyCode == ProgramScreen.fireKey) {
                setText(popup.items[popup.scrollOffset + popup.selectedIndex]);
                ProgramScreen.activePopup = null;
                popupOpen = false;
                popup = null;
                flag = true;
            }
            else if(keyCode == ProgramScreen.clearKey) {
                // remove the selected entry from the history
                if(popup.itemCount - 1 > 0) {
                    String[] as = ProgramScreen.history;
                    ProgramScreen.history = new String[popup.itemCount - 1];
                    int k = 0;
                    for(int l = 0; l < popup.itemCount; l++) {
                        if(l != popup.scrollOffset + popup.selectedIndex) {
                            ProgramScreen.history[k] = as[l];
                            k++;
                        }
                    }

                } else {
                    ProgramScreen.history = null;
                }
                popup.loadItems();
                flag = true;
            }
        } else {
            // A new key stops the pending timeout, and a different key while a character is
            // pending commits it by moving the cursor past it.
            cancelCommit();
            if(!idle && keyChanged(keyCode))
                buffer.moveRight();
            // flag1 records whether nothing was pending before this key and is passed to insert.
            boolean flag1 = idle;
            if(keyCode == Canvas.LEFT)
                flag = buffer.moveLeft();
            else if(keyCode == Canvas.RIGHT) {
                flag = buffer.moveRight();
                // At the end of the text, right opens the history popup except in digits-only
                // mode.
                if(!flag && inputMode != 1) {
                    flag = true;
                    popupOpen = true;
                }
            }
            if(autoCommit) {
                if(keyCode == ProgramScreen.clearKey) {
                    // Clear steps left and deletes there, so at the start of the text nothing is
                    // removed.
                    flag = buffer.moveLeft() ? buffer.deleteBack() : false;
                }
                if(keyCode == Canvas.KEY_POUND || keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) {
                    int i = keyIndex(keyCode);
                    char c = nextChar(keyCode, i);
                    if(inputMode != 1 && lastKey != i) {
                        // collect the characters of this key that the field accepts
                        char ac[] = keyGroups[i];
                        char ac1[] = new char[ac.length];
                        int i1 = 0;
                        int j = 0;
                        for(int k = 0; k < ac.length; k++) {
                            char c1 = ac[k];
                            if(isAllowed(c1)) {
                                ac1[i1] = c1;
                                j++;
                                i1++;
                            }
                        }

                        filteredChars = new char[j];
                        System.arraycopy(ac1, 0, filteredChars, 0, j);
                    }
                    lastKey = i;
                    // A key with no allowed character returns here, before the timer is scheduled
                    // and lastKeyCode is updated.
                    if(c == 0)
                        return false;
                    flag = buffer.insert(c, flag1);
                    // A character that needed no cycling is committed at once.
                    if(idle)
                        buffer.moveRight();
                }
            }
            if(flag)
                ProgramScreen.getInstance().redraw();
            // lastKeyCode is kept for the next keyChanged comparison.
            scheduleCommit();
            lastKeyCode = keyCode;
        }
        return flag;
    }
}
