/*
 * Holds the multi-tap state shared by text inputs: each press of a phone digit key steps through
 * that key's characters, skipping any the mode does not allow. A 900 ms timer commits a pending
 * character when no further key comes. Subclasses call keyChanged, nextChar, cancelCommit and
 * scheduleCommit from their key handling and supply the buffer that the timer moves the cursor in.
 */
package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

public abstract class CharInput extends Component {
	protected int inputMode;
	private char[] allowedChars;
	/**
	 * idle is true when no character is waiting to be committed.
	 */
	protected volatile boolean idle;
	private volatile int cycleIndex;
	private Timer commitTimer;
	protected int lastKeyCode;
	public boolean autoCommit;
	public static String upperAlphabet = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯABCDEFGHIJKLMNOPQRSTUVWXYZ";// Cyrillic and Latin capital letters
	public static String lowerAlphabet = "абвгдеёжзийклмнопрстуфхцчшщъыьэюяabcdefghijklmnopqrstuvwxyz";// Cyrillic and Latin small letters

	// mode bits: 1 = digits, 2 = letters, 0x80 = punctuation
	public CharInput(int mode) {
		inputMode = 0;
		allowedChars = null;
		idle = true;
		cycleIndex = 0;
		commitTimer = null;
		lastKeyCode = 0;
		autoCommit = true;
		inputMode = mode;
		focusable = true;
		int allowedCount = 0;
		if((mode & 1) > 0)
			allowedCount += "0123456789+-".length();
		if((mode & 2) > 0)
			allowedCount += upperAlphabet.length();
		if((mode & 0x80) > 0)
			allowedCount += " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".length();
		// The letter slots are counted from the capital alphabet but filled from the small one,
		// which has the same length.
		allowedChars = new char[allowedCount];
		int i = 0;
		if((mode & 1) > 0) {
			int l = "0123456789+-".length();
			for(int k = 0; k < l; k++)
				allowedChars[i++] = "0123456789+-".charAt(k);
		}
		if((mode & 2) > 0) {
			int i1 = lowerAlphabet.length();
			for(int j = 0; j < i1; j++)
				allowedChars[i++] = lowerAlphabet.charAt(j);
		}
		if((mode & 0x80) > 0) {
			int j1 = " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".length();
			for(int k1 = 0; k1 < j1; k1++)
				allowedChars[i++] = " ~`!@#$%^&*()_-+=\\|'\".,/?<>:;[]".charAt(k1);
		}
	}

	protected final boolean keyChanged(int newKeyCode) {
		if (newKeyCode != this.lastKeyCode) {
			this.idle = true;
			this.cycleIndex = 0;
			return true;
		}
		return false;
	}

	/**
	 * Returns the first allowed character of the key's group at or after cycleIndex and moves
	 * cycleIndex past it. idle turns false only if another allowed character follows, so a key
	 * with one allowed character commits at once, and a key with none returns '\0'. A groupIndex
	 * of -1 returns the key code itself.
	 */
	protected final char nextChar(int keyCode, int groupIndex) {
		if(groupIndex == -1) {
			idle = true;
			cycleIndex = 0;
			return (char)keyCode;
		}
		int i = cycleIndex;
		int j = keyGroups[groupIndex].length;
		// cycleIndex can pass the group length; 5 in a group of 4 starts the search at 1.
		if(i >= j)
			i %= j;
		char c = '\0';
		for(int k = 0; k < j; k++) {
			char c1 = keyGroups[groupIndex][i];
			if(isAllowed(c1)) {
				if(c != '\0') {
					idle = false;
					return c;
				}
				cycleIndex = i + 1;
				c = c1;
			}
			i = (i + 1) % j;
		}

		idle = true;
		cycleIndex = 0;
		return c;
	}

	protected final boolean isAllowed(char c) {
		int j = allowedChars.length;
		for(int i = 0; i < j; i++)
			if(allowedChars[i] == c)
				return true;

		return false;
	}

	public static char[][] keyGroups;

	/**
	 * Maps KEY_NUM0 to KEY_NUM9 to 0 to 9 and KEY_POUND to 10, the row of keyGroups used; other
	 * codes give -1.
	 */
	protected static int keyIndex(int keyCode) {
		int i = keyDigits.length;
		for(int j = 0; j < i; j++)
			if(keyDigits[j] == keyCode)
				return j;

		return -1;
	}

	private static int[] keyDigits = {
			Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM4,
			Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7, Canvas.KEY_NUM8, Canvas.KEY_NUM9,
			Canvas.KEY_POUND
	};

	protected final void resetCycle() {
		idle = true;
		cycleIndex = 0;
	}

	protected final synchronized void cancelCommit() {
		if(commitTimer != null) {
			commitTimer.cancel();
			commitTimer = null;
		}
	}

	/**
	 * Only a pending character gets a timer.
	 */
	protected final void scheduleCommit() {
		if(!idle) {
			commitTimer = new Timer();
			commitTimer.schedule(new InputTimeoutTask(this, this), 900L);
		}
	}

	protected abstract InputBuffer getBuffer();
}
