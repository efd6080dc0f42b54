package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyCodeField extends InputField {

    public KeyCodeField(int i) {
        super(20, 131);
        showKeyCode(i);
    }

    public final boolean handleKey(int i) {
        if(i == Canvas.LEFT || i == Canvas.UP || i == Canvas.DOWN || i == Canvas.RIGHT)
            return false;
        showKeyCode(ProgramScreen.lastKeyCode);
        return true;
    }

    private void showKeyCode(int i) {
    	keyCode = i;
    	super.setText(new StringBuffer("key kode - /").append(String.valueOf(i)).append("/").toString());
    }

    public int keyCode;
}
