/*
 * Shows a key code as text instead of editing it: arrow keys are refused, and any other key
 * displays ProgramScreen.lastKeyCode and stores it in keyCode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyCodeField extends InputField {

    public KeyCodeField(int code) {
        // 131 is 0x83: digits, letters and punctuation.
        super(20, 131);
        showKeyCode(code);
    }

    public final boolean handleKey(int key) {
        if(key == Canvas.LEFT || key == Canvas.UP || key == Canvas.DOWN || key == Canvas.RIGHT)
            return false;
        showKeyCode(ProgramScreen.lastKeyCode);
        return true;
    }

    private void showKeyCode(int code) {
    	keyCode = code;
    	super.setText(new StringBuffer("key kode - /").append(String.valueOf(code)).append("/").toString());
    }

    public int keyCode;
}
