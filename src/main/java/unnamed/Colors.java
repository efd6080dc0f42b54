/*
 * The theme that MainCanvas reads from seting.ini: background, text, focus background and text,
 * the colour of a programme's time, and where a window is placed (see Resources.layout).
 */
package unnamed;

public final class Colors {
    public static int colorBg;
    public static int colorFg;
    public static int colorFocusBg;
    public static int colorFocusFg;
    public static int colorSelect;
    public static int alignment;
}
