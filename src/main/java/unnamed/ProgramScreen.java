/*
 * The main screen. It shows one list (Resources) at a time, chosen from the menu window: a
 * channel's programme for a day, now on air, search, favourites, news, channels, settings or keys.
 * The programme lists are built by LoadTask jobs (getState(): 0 the shown channel, 1 now on air,
 * 2 search, 3 favourites, 4 download), which hand their results back through the members below;
 * only one job runs at a time (pendingTask), and a job asked for meanwhile starts when it ends.
 * It also holds the helpers that every component draws, measures and stores with.
 *
 * Days are numbers, days since 1970-01-01 less 13560, and times are minutes from midnight, those
 * before 06:00 counted as the day before (+1440). Stored programmes are windows-1251 records that
 * end with '|': a day "YYYY-MM-DD", then its entries "HH:MM text".
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import djaz.tv.TVControl;

/**
 * A single shared screen (getInstance), whose static members are also the drawing, measuring,
 * storage and key helpers that every component uses; most instance fields are shared with LoadTask
 * jobs through the package-level setters and getters further down.
 */
public final class ProgramScreen extends BaseCanvas {
    /**
     * Split at '|': an entry's index is the number that choose() acts on (0-7 open tabs, 8-9 start
     * downloads, 10 exits), and notifyResults takes entries 1 and 3 as list titles; the trailing
     * '|' is needed because countFields counts separators.
     */
    private static final String MENU = "программа|сейчас в эфире|поиск|избранное|новости|каналы|настройки|клавиши|загрузить программу|загрузить новости|выход|";

    /**
     * One label per key, in the order keyA..keyL, shown above each KeyCodeField on the keys
     * screen.
     */
    private static final String KEY_NAMES = "меню|закрыть меню|выбор|стереть|вверх|вниз|влево|вправо|день назад|день вперёд|сейчас в эфире|поиск|";

    public static boolean hasPim;
    public static boolean timeSync;
    public static boolean isMidp2;
    public static int viewHeight;
    public static int contentHeight;
    public static int layoutWidth;
    public static int screenWidth;
    /** The twelve keys, in the order of KEY_NAMES; loadDefaultKeys and the keys screen set them. */
    public static int keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ, keyK, keyL;
    /**
     * Every text width and every drawn string goes through this, as windows-1251 bytes.
     */
    public static Drawable font;
    public static int lineHeight;
    public static int timeWidth;
    public static int channelCount;
    public static String[] channelNames;
    /** The search history, newest first (tv_searh_0.5). */
    public static String[] history;
    public static DateFormatter dateFormatter;

    /**
     * Both follow keyC and keyD through initKeys, so they change whenever the keys are saved.
     */
    public static int fireKey;
    public static int clearKey;
    /**
     * Set before the busy check, so it holds the last key even when that key was ignored.
     */
    public static int lastKeyCode;
    public static PopupMenu activePopup;
    /**
     * While this is non-null, kick starts no new job; the new job waits in nextJob.
     */
    public static LoadTask pendingTask;
    /**
     * True only while the settings screen's height field has focus; recomputed after every key.
     */
    public static boolean showGuides;

    private static ProgramScreen instance;
    /** The Nokia MIDP-1 wrapper that is shown instead of this screen, or null. */
    private static Canvas root;

    /**
     * The '|' fields of tv_option_0.5; saveSettings edits indices 2, 6, 7, 8 and 12 and writes
     * back every field.
     */
    public String[] settings;
    public int platform;
    public boolean fullScreen;
    public String appName;
    /** The labels of the settings screen. */
    public String settingLabels = "Часовой пояс|Следующих передач|Высота экрана|Полный экран|Напоминания|";
    public int labelWidth;
    public int listTop;
    /** The menu entry chosen last, or -1. */
    public int selectedIndex;
    /**
     * Parallel arrays by channel index; channelFlags is 0 for a channel not chosen, 1 for chosen
     * with no stored programme and 2 once saveChannel has stored one under tv_prog_ and its
     * number.
     */
    public int[] channelNumbers;
    public String[] channelDates;
    public int[] channelTimes;
    public int[] channelFlags;
    public int setting0;
    public int setting3;
    public int setting4;
    public int setting5;
    public boolean setting10Enabled;
    public int setting11;
    /** {day, channel, minutes} of each favourite programme and of each phone reminder. */
    public int[][] favorites = new int[ 0 ][];
    public int[][] reminders = new int[ 0 ][];

    /** Keeps RefreshThread alive. */
    boolean running;
    /**
     * Set while the menu or an error box is shown, cleared when both are gone.
     */
    boolean overlayShown;
    boolean visible;
    private boolean busy;
    /**
     * openTab resets it (4 on the programme tab, else 0) and addFlags ORs more bits in.
     */
    private int flags;
    /**
     * The list on screen; null while a tab waits for its job, and paint then fills the background.
     */
    private Resources current;
    private Resources menu;
    private String errorText;
    private int[] pendingRequest;
    private String pendingTitle;

    /**
     * kick sets 1 for the download job and 0 for the others.
     */
    int loadMode;
    int tabIndex;
    /**
     * The channel index shown on the programme tab, or -1 when no channel is chosen.
     */
    int activeIndex = -1;
    /**
     * The channel whose data applyData is parsing: when it equals activeIndex the result goes to
     * secondaryData and the day list, otherwise to primaryData.
     */
    int currentIndex;
    /**
     * Where activeIndex sits in channelOrder (0 when it is absent); left and right step through
     * it.
     */
    int currentChannel;
    /**
     * The chosen channels (flag above 0) in index order; buildOrder rebuilds it.
     */
    int[] channelOrder;
    /**
     * Days of entries, [day][entry], with each day's number in the matching Indices array;
     * secondary holds the shown channel's data and primary another channel's.
     */
    byte[][][] primaryData = new byte[ 0 ][][];
    int[] primaryIndices = new int[ 0 ];
    byte[][][] secondaryData = new byte[ 0 ][][];
    int[] secondaryIndices = new int[ 0 ];
    /**
     * The favourites job's entries grouped by day, with the day numbers in groupedIndices.
     */
    byte[][][] groupedRecords;
    int[] groupedIndices;
    int fetchMode;
    boolean offline;
    boolean newsUpdated;
    int lastNewsId;
    int bytesLoaded;

    /**
     * The job number of the job started last; notifyResults shows results only while tabIndex
     * equals it.
     */
    private int state;
    /**
     * The job waiting to start, or -1.
     */
    private int nextJob = -1;
    /**
     * request clears it so that isRunning reports false to the job in progress.
     */
    private boolean jobRunning;
    /**
     * While non-null, keys other than the menu keys do not reach the list.
     */
    private Thread listener;
    private String statusText;
    /**
     * -1 hides the status box; kick resets it for each job.
     */
    private int progress;
    /**
     * Above 0, paint shows the progress screen instead of the lists.
     */
    private int total;
    private int length;
    /**
     * Index of the shown day in secondaryIndices; -1 makes showDay look for shownDay again.
     */
    private int position;
    private int step;
    /**
     * True once a job's results are shown, so setDone does not replace them with a "nothing" list.
     */
    private boolean dirty;
    private int shownDay;
    private int channelId = -1;
    /**
     * Cached bytes for channelId; setChannel drops them so the next fetchData reads the store
     * again.
     */
    private byte[] payload;
    private Vector results;
    private byte[][] records;
    /**
     * The search text upper-cased by normalizeName; programme text is upper-cased the same way
     * before matching.
     */
    private String query;

    private InputField searchField;
    private ChoiceItem scopeChoice;
    private ChoiceItem dayChoice;
    private ButtonItem searchButton;
    private Component[] controls;
    private ButtonItem saveButton;
    private ScrollingCheckBox[] channelBoxes;

    private char hintChar;
    /**
     * Null when no letters are cycling; paint clears it before each draw.
     */
    private char[] hintChars;
    private int hintY;

    private ProgramScreen() {
    }

    /**
     * Created on the first call; every later call returns the same screen.
     */
    public static ProgramScreen getInstance() {
        if ( instance == null ) {
            instance = new ProgramScreen();
        }
        return instance;
    }

    /** Nokia MIDP-1 start: from now on show() shows a RootCanvas that wraps this screen. */
    public static void wrapInRootCanvas() {
        screenType = 1;
        try {
            // Loaded by name, so any failure to load or create the class just leaves root null and
            // show() displays this canvas itself.
            root = ( Canvas ) Class.forName( "unnamed.RootCanvas" ).newInstance();
        } catch ( Throwable t ) {
            root = null;
        }
    }

    public final void show() {
        // Only the first show builds the channel order and opens the programme tab for the first
        // chosen channel and today.
        if ( channelOrder == null ) {
            buildOrder();
            activeIndex = channelOrder.length > 0 ? channelOrder[ 0 ] : -1;
            shownDay = today();
            openTab( 0 );
        }
        if ( isMidp2 ) {
            setFullScreenMode( fullScreen );
        }
        visible = true;
        // One RefreshThread per running period; choosing exit clears running.
        if ( !running ) {
            running = true;
            new RefreshThread( this ).start();
        }
        // With the RootCanvas wrapper present, the phone shows the wrapper, and redraw repaints
        // the wrapper too.
        TVControl.display.setCurrent( root != null ? root : this );
        redraw();
    }

    // ---------------------------------------------------------------- text, records and drawing

    public static String[] splitRecords( String s ) {
        // countFields counts '|' characters, so text after the last one is dropped: "a|b" gives
        // {"a"}, "a|b|" gives {"a", "b"}.
        String[] result = new String[ countFields( s ) ];
        for ( int i = 0, start = 0; i < result.length; i++ ) {
            int end = s.indexOf( '|', start );
            result[ i ] = s.substring( start, end );
            start = end + 1;
        }
        return result;
    }

    public static int countFields( String s ) {
        int count = 0;
        for ( int i = s.indexOf( '|' ); i >= 0; i = s.indexOf( '|', i + 1 ) ) {
            count++;
        }
        return count;
    }

    /** The records of windows-1251 data, each ended by '|' (none for null). */
    private static byte[][] splitBytes( byte[] data ) {
        Vector records = new Vector();
        // A null array never enters the loop and gives no records; bytes after the last '|' are
        // dropped, and "a||" gives "a" and an empty record.
        for ( int i = 0, start = 0; data != null && i < data.length; i++ ) {
            if ( data[ i ] == '|' ) {
                byte[] record = new byte[ i - start ];
                System.arraycopy( data, start, record, 0, record.length );
                records.addElement( record );
                start = i + 1;
            }
        }
        byte[][] result = new byte[ records.size() ][];
        records.copyInto( result );
        return result;
    }

    public static int[] parseIntArray( String[] values ) {
        int[] result = new int[ values.length ];
        for ( int i = 0; i < values.length; i++ ) {
            // A field that is not a number throws NumberFormatException out to the caller.
            result[ i ] = Integer.parseInt( values[ i ] );
        }
        return result;
    }

    /** windows-1251, which J2ME lacks: 0xC0-0xFF are А-я, 0xA8 Ё and 0xB8 ё. */
    public static String bytesToString( byte[] bytes ) {
        char[] chars = new char[ bytes.length ];
        for ( int i = 0; i < bytes.length; i++ ) {
            // The mask turns Java's signed byte into 0..255; 0xC1 becomes 0x411, and bytes below
            // 0xC0 other than 0xA8 and 0xB8 keep their own code.
            int b = bytes[ i ] & 0xFF;
            chars[ i ] = b >= 0xC0 ? ( char )( b - 0xC0 + 0x410 ) : b == 0xA8 ? '\u0401' : b == 0xB8 ? '\u0451' : ( char ) b;
        }
        return new String( chars );
    }

    public static byte[] stringToBytes( String s ) {
        byte[] bytes = new byte[ s.length() ];
        for ( int i = 0; i < bytes.length; i++ ) {
            char c = s.charAt( i );
            // The inverse of bytesToString: U+044F becomes 0xFF, other characters up to U+00FF
            // keep their code, and anything else becomes '?'.
            bytes[ i ] = ( byte )( c >= 0x410 && c <= 0x44F ? c - 0x410 + 0xC0 : c == 0x401 ? 0xA8 : c == 0x451 ? 0xB8 : c < 0x100 ? c : '?' );
        }
        return bytes;
    }

    /** Upper case, through the alphabets that text entry offers. */
    public static String normalizeName( String s ) {
        char[] chars = s.toCharArray();
        for ( int i = 0; i < chars.length; i++ ) {
            // A character not found in the lower alphabet stays as it is; a found one is replaced
            // by the character at the same index in the upper alphabet.
            int k = CharInput.lowerAlphabet.indexOf( chars[ i ] );
            if ( k >= 0 ) {
                chars[ i ] = CharInput.upperAlphabet.charAt( k );
            }
        }
        return new String( chars );
    }

    /** Record 1 of a record store, or null. */
    public static byte[] loadBytes( String name ) {
        RecordStoreWrapper store = new RecordStoreWrapper( name );
        // The store is closed whether or not a record was found.
        byte[] data = store.readRecord();
        store.close();
        return data;
    }

    public String readSetting( String name ) {
        byte[] data = loadBytes( name );
        return data == null ? null : bytesToString( data );
    }

    static void saveBytes( String name, byte[] data ) {
        RecordStoreWrapper store = new RecordStoreWrapper( name );
        try {
            // A store with no records gets its first record added, which MIDP numbers 1; otherwise
            // record 1 is overwritten, so each store holds one value.
            if ( store.store.getNumRecords() == 0 ) {
                store.store.addRecord( data, 0, data.length );
            } else {
                store.store.setRecord( 1, data, 0, data.length );
            }
        } catch ( Exception e ) {
        }
        store.close();
    }

    void writeSetting( String name, String value ) {
        saveBytes( name, stringToBytes( value ) );
    }

    public static int stringWidth( String text ) {
        // Measured through the same windows-1251 conversion used to draw, so widths match what
        // drawText puts on screen.
        return font.bytesWidth( stringToBytes( text ) );
    }

    public static int charWidth( char c ) {
        return stringWidth( String.valueOf( c ) );
    }

    public static int bytesWidth( byte[] data ) {
        return font.bytesWidth( data );
    }

    public static int maxStringWidth( String[] texts ) {
        int max = 0;
        for ( int i = 0; i < texts.length; i++ ) {
            max = Math.max( max, stringWidth( texts[ i ] ) );
        }
        return max;
    }

    public static void drawText( Graphics g, String text, int x, int y ) {
        font.drawBytes( g, stringToBytes( text ), x, y );
    }

    /** Wrapped text whose first colored characters take the time's colour. */
    public static void drawBytes( Graphics g, byte[] data, int x, int y, int colored ) {
        font.drawBytes( g, data, x, y, colored, true );
    }

    /** Sets the area that text is drawn in. */
    public static void setTextClip( int x, int y, int width, int height ) {
        font.setClip( x, y, width, height );
    }

    /** A vertical gradient over x1..x2-1, y1..y2; mode 2 leaves the 1-pixel border around it. */
    public static void fillGradient( Graphics g, int x1, int y1, int x2, int y2, int from, int to, int mode ) {
        int inset = ( mode == 2 ) ? 1 : 0;
        // Mode 2 draws two rows fewer (the top and bottom border rows); a single row takes the
        // start colour.
        int rows = y2 - y1 + 1 - 2 * inset;
        for ( int i = 0; i < rows; i++ ) {
            int color = 0;
            for ( int shift = 0; shift < 24; shift += 8 ) {
                int a = ( from >> shift ) & 0xFF;
                // Each 8-bit channel is interpolated on its own: with rows 5, from 0x000000 and to
                // 0x0000FF, row 2 gets 255*2/4 = 127 in the blue byte.
                color |= ( a + ( ( ( to >> shift ) & 0xFF ) - a ) * i / Math.max( 1, rows - 1 ) ) << shift;
            }
            g.setColor( color );
            // The right end is x2-1 in both modes; only the left edge moves in by the inset.
            g.drawLine( x1 + inset, y1 + inset + i, x2 - 1, y1 + inset + i );
        }
    }

    public final String getTimeText() {
        // The formatter is refreshed first so the time is the current one.
        dateFormatter.updateNow();
        return dateFormatter.formatTime();
    }

    /** Today's number; before 06:00 it is still the day before. */
    static int today() {
        dateFormatter.updateNow();
        Calendar c = dateFormatter.calendar;
        // At 05:30 the day number is yesterday's, matching how entries before 06:00 belong to the
        // day before.
        return dayNumber( c.get( Calendar.YEAR ), c.get( Calendar.MONTH ) + 1, c.get( Calendar.DATE ) ) - ( c.get( Calendar.HOUR_OF_DAY ) < 6 ? 1 : 0 );
    }

    static int dayNumber( int year, int month, int day ) {
        // January and February count as months 11 and 12 of the year before, so a leap day falls
        // at the end of the counted year.
        year -= ( month <= 2 ) ? 1 : 0;
        int yearOfEra = year % 400;
        int dayOfYear = ( 153 * ( month > 2 ? month - 3 : month + 9 ) + 2 ) / 5 + day - 1;
        // For 1970-01-01: year 1969, yearOfEra 369, dayOfYear 306, giving 584388+134685+92-3+306 =
        // 719468, then 0 after 719468 and -13560 after the offset.
        return ( year / 400 ) * 146097 + yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear - 719468 - 13560;
    }

    /** "YYYY-MM-DD", or -1. */
    private static int dayOf( byte[] record ) {
        // Only a 10-byte "YYYY-MM-DD" record counts as a day; a programme entry fails this check
        // and gives -1.
        if ( record.length != 10 || record[ 4 ] != '-' || record[ 7 ] != '-' ) {
            return -1;
        }
        String s = bytesToString( record );
        return dayNumber( Integer.parseInt( s.substring( 0, 4 ) ), Integer.parseInt( s.substring( 5, 7 ) ), Integer.parseInt( s.substring( 8 ) ) );
    }

    private static String dayText( int day ) {
        // The instant is noon of the day counted from midnight UTC, so moving it some hours either
        // way keeps the same date.
        dateFormatter.setTimeMillis( ( day + 13560 ) * 86400000L + 43200000L );
        String text = dateFormatter.formatDate( 1 );
        // The shared formatter is set back to now, so its other users do not keep the shown day.
        dateFormatter.updateNow();
        return text;
    }

    /** The minutes of an entry "HH:MM text". */
    private static int minutes( byte[] entry ) {
        // "21:05" gives 1265; "01:30" gives 90, which is below 360, so it becomes 1530 and sorts
        // after the evening entries.
        int m = ( ( entry[ 0 ] - '0' ) * 10 + entry[ 1 ] - '0' ) * 60 + ( entry[ 3 ] - '0' ) * 10 + entry[ 4 ] - '0';
        return m < 6 * 60 ? m + 1440 : m;
    }

    // ---------------------------------------------------------------- keys

    public static void initKeys() {
        fireKey = keyC;
        clearKey = keyD;
    }

    /**
     * Soft keys by platform (Motorola -21/-22, the others -6/-7), the phone's own codes for fire and
     * the arrows, a clear key where the phone has one (Nokia, Sony Ericsson: -8; elsewhere the right
     * soft key, which only closes the menu), '*' and '#' for the day, '1' and '3' for the shortcuts.
     */
    public void loadDefaultKeys() {
        // The right soft key is both "close menu" and, outside Nokia and Sony Ericsson, the clear
        // key.
        int right = ( platform == 3 ) ? -22 : -7;
        setKeys( new int[] { ( platform == 3 ) ? -21 : -6, right, getKeyCode( FIRE ), ( platform == 1 || platform == 5 ) ? -8 : right,
                getKeyCode( UP ), getKeyCode( DOWN ), getKeyCode( LEFT ), getKeyCode( RIGHT ), KEY_STAR, KEY_POUND, KEY_NUM1, KEY_NUM3 } );
    }

    private static void setKeys( int[] k ) {
        keyA = k[ 0 ];
        keyB = k[ 1 ];
        keyC = k[ 2 ];
        keyD = k[ 3 ];
        keyE = k[ 4 ];
        keyF = k[ 5 ];
        keyG = k[ 6 ];
        keyH = k[ 7 ];
        keyI = k[ 8 ];
        keyJ = k[ 9 ];
        keyK = k[ 10 ];
        keyL = k[ 11 ];
    }

    /** The four arrows as game actions; everything else raw. */
    private static int translate( int keyCode ) {
        // Only the four arrow keys become game actions; the other keys are compared as raw codes.
        return keyCode == keyE ? UP : keyCode == keyF ? DOWN : keyCode == keyG ? LEFT : keyCode == keyH ? RIGHT : keyCode;
    }

    public final void keyPressed( int keyCode ) {
        lastKeyCode = keyCode;
        int key = translate( keyCode );
        // While the screen is busy, every key is dropped, with only lastKeyCode updated.
        if ( busy ) {
            return;
        }
        // An error box takes one key of any kind to close; the overlay stays on when the menu is
        // still open beneath it.
        if ( errorText != null ) {
            errorText = null;
            overlayShown = menu != null;
        } else if ( menu != null ) {
            if ( keyCode == keyB ) {
                closeMenu();
            } else if ( keyCode == fireKey ) {
                // The menu is closed before choose runs, so a tab opened by the choice is not
                // hidden under it.
                selectedIndex = menu.selected;
                closeMenu();
                choose( selectedIndex );
            } else {
                menu.handleKey( key );
            }
        } else if ( keyCode == keyA ) {
            openMenu();
        } else if ( listener == null && current != null ) {
            // The list gets the key first; tab-level keys act only on keys the list did not use.
            if ( !current.handleKey( key ) ) {
                if ( tabIndex == 0 && ( key == LEFT || key == RIGHT ) ) {
                    int next = currentChannel + ( key == LEFT ? -1 : 1 );
                    // Channel steps stop at either end of channelOrder rather than wrapping.
                    if ( next >= 0 && next < channelOrder.length ) {
                        setCurrentChannel( channelOrder[ next ] );
                    }
                } else if ( tabIndex == 0 && ( keyCode == keyI || keyCode == keyJ ) ) {
                    // keyI and keyJ step the shown day within the days stored for the channel,
                    // stopping at either end.
                    int next = position + ( keyCode == keyI ? -1 : 1 );
                    if ( next >= 0 && next < secondaryIndices.length ) {
                        position = next;
                        shownDay = secondaryIndices[ next ];
                        showDay();
                    }
                } else if ( keyCode == keyK || keyCode == keyL ) {
                    // keyK and keyL are the shortcuts to "now on air" (tab 1) and search (tab 2).
                    openTab( keyCode == keyK ? 1 : 2 );
                }
            }
            // The button handled the key as pressed; its state is read and cleared here, after the
            // list has seen the key.
            if ( tabIndex == 2 && searchButton.isPressed() ) {
                searchButton.setPressed( false );
                search();
            } else if ( tabIndex >= 6 && saveButton.isPressed() ) {
                saveButton.setPressed( false );
                if ( tabIndex == 6 ) {
                    saveSettings();
                } else {
                    saveKeys();
                }
            }
        }
        // controls[2] is the height field only when the settings form is on; the tabIndex test
        // comes first.
        showGuides = tabIndex == 6 && controls[ 2 ].isFocused();
        redraw();
    }

    public final void keyRepeated( int keyCode ) {
        int key = translate( keyCode );
        // Only the arrows repeat, so holding a soft key or fire does not trigger it again.
        if ( key == UP || key == DOWN || key == LEFT || key == RIGHT ) {
            keyPressed( keyCode );
        }
    }

    // ---------------------------------------------------------------- painting

    public final void paint( Graphics g ) {
        // Cleared on each paint; only a showCharHints call made while the list draws brings the
        // hint row back.
        hintChars = null;
        // During a download the progress screen covers everything except an error box.
        if ( total > 0 ) {
            ProgressScreen.getInstance().drawProgress( g, progress, statusText, total );
        } else {
            if ( current != null ) {
                drawList( g, current );
            } else {
                g.setColor( 0xF3F7FD );
                g.fillRect( 0, 0, screenWidth, viewHeight );
            }
            if ( hintChars != null ) {
                drawHints( g );
            }
            if ( activePopup != null ) {
                activePopup.drawItems( g );
            }
            // The status box shows only while a job holds the keys and has given both a status
            // text and a progress value of 0 or more.
            if ( listener != null && progress >= 0 && statusText != null ) {
                drawBox( g, statusText, viewHeight - lineHeight - 6 );
            }
            // Drawn last of the layers, so the menu covers the list, hints, popup and status.
            if ( menu != null ) {
                drawList( g, menu );
            }
        }
        if ( errorText != null ) {
            drawBox( g, errorText, viewHeight / 2 - lineHeight );
        }
    }

    private static void drawList( Graphics g, Resources list ) {
        // Components read these statics while drawing, so they must match the list drawn.
        Component.areaWidth = list.viewWidth;
        Component.areaHeight = list.viewHeight;
        setTextClip( 0, 0, list.viewWidth, list.viewHeight );
        list.draw( g );
        // The list may leave a translation on the Graphics; it is undone before the next layer.
        g.translate( -g.getTranslateX(), -g.getTranslateY() );
        g.setClip( 0, 0, screenWidth, contentHeight );
    }

    private static void drawBox( Graphics g, String text, int y ) {
        // Text width plus 4 pixels each side, at most the screen width less 4, centred.
        int width = Math.min( screenWidth - 4, stringWidth( text ) + 8 );
        int x = ( screenWidth - width ) / 2;
        g.setColor( 0xFFFFFF );
        g.fillRect( x, y, width, lineHeight + 4 );
        g.setColor( 0 );
        g.drawRect( x, y, width, lineHeight + 4 );
        drawText( g, text, x + 4, y + 3 );
    }

    /** InputField: while a key's letters cycle, they are listed under the field, c marked. */
    public final void showCharHints( char c, char[] chars, int width, int y ) {
        hintChar = c;
        hintChars = chars;
        hintY = y;
    }

    private void drawHints( Graphics g ) {
        int x = 5;
        g.setColor( 0xFFFFFF );
        g.fillRect( x, hintY, screenWidth - 11, lineHeight + 2 );
        for ( int i = 0; i < hintChars.length; i++ ) {
            int w = charWidth( hintChars[ i ] );
            g.setColor( hintChars[ i ] == hintChar ? 0x8888FF : 0xFFFFFF );
            g.fillRect( x + 2, hintY + 1, w, lineHeight );
            g.setColor( 0 );
            drawText( g, String.valueOf( hintChars[ i ] ), x + 2, hintY + 1 );
            x += w + 2;
        }
        g.setColor( 0 );
        g.drawRect( 5, hintY, screenWidth - 11, lineHeight + 2 );
    }

    public final void redraw() {
        // kick runs first so a job asked for by request starts before the repaint.
        kick();
        ( root != null ? root : this ).repaint();
    }

    public final void redrawArea( int x, int y, int width, int height ) {
        kick();
        ( root != null ? root : this ).repaint( x, y, width, height );
    }

    // ---------------------------------------------------------------- screens

    private void openMenu() {
        String[] entries = splitRecords( MENU );
        // Entry 4 is the news; the mark shows until newsList clears newsUpdated.
        if ( newsUpdated ) {
            entries[ 4 ] = entries[ 4 ] + " *";
        }
        menu = new Resources( appName, true );
        // Widest entry plus 24 pixels, never wider than the screen less 4.
        menu.viewWidth = Math.min( screenWidth - 4, maxStringWidth( entries ) + 24 );
        menu.viewHeight = listTop;
        for ( int i = 0; i < entries.length; i++ ) {
            menu.addItem( new HighlightedItem( entries[ i ] ) );
        }
        menu.layout();
        // With 0 or -1 the list keeps its own first selection.
        if ( selectedIndex > 0 ) {
            menu.select( selectedIndex );
        }
        overlayShown = true;
    }

    private void closeMenu() {
        menu = null;
        overlayShown = false;
    }

    private void choose( int entry ) {
        // A choice from the channels screen first applies its check boxes; this does nothing on
        // other screens.
        leaveChannels();
        if ( entry < 8 ) {
            openTab( entry );
        } else if ( entry < 10 ) {
            // A programme download needs at least one chosen channel, otherwise the error box
            // shows instead.
            if ( entry == 8 && channelOrder.length == 0 ) {
                errorText = "выберите каналы";
                overlayShown = true;
                return;
            }
            // fetchMode 0 downloads the programme and 1 the news; both run as job 4.
            fetchMode = entry - 8;
            request( 4 );
        } else {
            // The phone's PIM list is closed before the application ends.
            if ( hasPim ) {
                PimReminders.getInstance().close();
            }
            running = false;
            TVControl.instance.notifyDestroyed();
        }
    }

    /** 0 programme, 1 now on air, 2 search, 3 favourites, 4 news, 5 channels, 6 settings, 7 keys. */
    private void openTab( int tab ) {
        leaveChannels();
        tabIndex = tab;
        // Bit 4 is set only for the programme tab; jobs may add more through addFlags.
        flags = ( tab == 0 ) ? 4 : 0;
        activePopup = null;
        current = null;
        // Tabs 0, 1 and 3 are filled by a job; current stays null until showDay or notifyResults
        // sets it.
        if ( tab <= 1 || tab == 3 ) {
            request( tab );
            return;
        }
        Resources list;
        if ( tab == 2 ) {
            list = searchForm();
        } else if ( tab == 4 ) {
            list = newsList();
        } else if ( tab == 5 ) {
            list = new Resources( "каналы" );
            // One box per channel, ticked when its flag is above 0; leaveChannels reads them back
            // when the screen is left.
            channelBoxes = new ScrollingCheckBox[ channelCount ];
            for ( int i = 0; i < channelCount; i++ ) {
                list.addItem( channelBoxes[ i ] = new ScrollingCheckBox( channelNames[ i ], channelFlags[ i ] > 0 ) );
            }
        } else if ( tab == 6 ) {
            list = settingsForm();
        } else {
            list = new Resources( "клавиши" );
            String[] names = splitRecords( KEY_NAMES );
            // Each KeyCodeField starts with the key's current code; saveKeys reads them back in
            // the same order.
            int[] keys = { keyA, keyB, keyC, keyD, keyE, keyF, keyG, keyH, keyI, keyJ, keyK, keyL };
            controls = new Component[ keys.length ];
            for ( int i = 0; i < keys.length; i++ ) {
                list.addItem( new Label( names[ i ], 0, 0 ) );
                list.addItem( controls[ i ] = new KeyCodeField( keys[ i ] ) );
            }
            list.addItem( saveButton = new ButtonItem( "сохранить" ) );
        }
        list.layout();
        current = list;
    }

    private void showDay() {
        if ( tabIndex != 0 ) {
            return;
        }
        // position is -1 right after kick starts a programme job; the day shown before is looked
        // up again, and day 0 is used when it is gone.
        if ( position < 0 ) {
            position = Math.max( 0, findIndex( shownDay, secondaryIndices ) );
        }
        boolean hasDay = position < secondaryIndices.length;
        // Bit 1 says an earlier day exists and bit 2 a later one: with 3 days and position 0 the
        // value is 2, and at position 1 it is 3.
        int arrows = hasDay ? ( position > 0 ? 1 : 0 ) | ( position < secondaryIndices.length - 1 ? 2 : 0 ) : 0;
        Resources list = new Resources( activeIndex < 0 ? appName : channelNames[ activeIndex ], hasDay ? dayText( secondaryIndices[ position ] ) : null,
                currentChannel, channelOrder.length, arrows, true, false );
        if ( hasDay ) {
            shownDay = secondaryIndices[ position ];
            addRecords( list, secondaryData[ position ], shownDay, activeIndex );
        } else {
            list.addItem( new Label( activeIndex < 0 ? "нет выбранных каналов" : "нет программы" ) );
        }
        list.layout();
        // On today's list, the last entry that started at or before now is selected; with entries
        // 06:00, 07:30 and 09:00 at 08:00, index 1 is selected.
        if ( hasDay && shownDay == today() ) {
            int now = getStartTime();
            for ( int i = 1; i < secondaryData[ position ].length && minutes( secondaryData[ position ][ i ] ) <= now; i++ ) {
                list.select( i );
            }
        }
        current = list;
        redraw();
    }

    /** Entries become MessageItems; "|name" is a channel's header and "#day" a day's. */
    private int addRecords( Resources list, byte[][] entries, int day, int channel ) {
        int count = 0;
        for ( int i = 0; i < entries.length; i++ ) {
            byte[] entry = entries[ i ];
            // splitBytes splits on '|', so stored programme entries never start with it; only
            // search and favourites results carry these headers.
            if ( entry[ 0 ] == '|' ) {
                String name = bytesToString( entry ).substring( 1 );
                // Favourites records start with the channel index as three digits, the name after
                // it.
                if ( state == 3 ) {
                    channel = Integer.parseInt( name.substring( 0, 3 ) );
                    name = name.substring( 3 );
                } else {
                    // The name is matched against the channel names; an unknown name stops at the
                    // last channel.
                    for ( channel = 0; channel < channelCount - 1 && !channelNames[ channel ].equals( name ); channel++ ) {
                    }
                }
                list.addItem( new MessageItem( this, stringToBytes( name ), Colors.colorFocusBg, false ) );
            } else if ( entry[ 0 ] == '#' ) {
                // A '#' header sets the day used for the markers of the entries that follow it.
                day = Integer.parseInt( bytesToString( entry ).substring( 1 ) );
                list.addItem( new GradientHeader( dayText( day ) ) );
            } else {
                // The markers {day, channel, minutes} decide the favourite and reminder marks and
                // are handed to the item for toggling.
                int[] markers = { day, channel, minutes( entry ) };
                list.addItem( new MessageItem( this, entry, Colors.colorBg, true, contains( favorites, markers ), contains( reminders, markers ), markers ) );
                count++;
            }
        }
        return count;
    }

    private Resources searchForm() {
        Resources list = new Resources( "поиск" );
        if ( searchField == null ) {
            // Created once and reused, so the search text and both choices stay across visits to
            // the tab.
            searchField = new InputField( 20, 0x83 );
            scopeChoice = new ChoiceItem( splitRecords( "этот канал|все каналы|" ), 1 );
            dayChoice = new ChoiceItem( splitRecords( "сегодня|все дни|" ), 2 );
            searchButton = new ButtonItem( "найти" );
        }
        // Focus is taken off each control again, since the same objects move to each new list.
        Component[] form = { searchField, scopeChoice, dayChoice, searchButton };
        for ( int i = 0; i < form.length; i++ ) {
            form[ i ].unfocus();
            list.addItem( form[ i ] );
        }
        return list;
    }

    private void search() {
        String text = searchField.getText().trim();
        // A search text of only spaces starts no job.
        if ( text.length() == 0 ) {
            return;
        }
        query = normalizeName( text );
        Vector kept = new Vector();
        kept.addElement( text );
        StringBuffer saved = new StringBuffer( text ).append( '|' );
        // The new text comes first and an equal older entry is left out, so repeating a search
        // moves it to the top; the list keeps at most 10.
        for ( int i = 0; history != null && i < history.length && kept.size() < 10; i++ ) {
            if ( !history[ i ].equals( text ) ) {
                kept.addElement( history[ i ] );
                saved.append( history[ i ] ).append( '|' );
            }
        }
        history = new String[ kept.size() ];
        kept.copyInto( history );
        // The history is stored as '|'-ended fields, in the same order as the array.
        writeSetting( "tv_searh_" + 0.5, saved.toString() );
        request( 2 );
    }

    private Resources newsList() {
        newsUpdated = false;
        Resources list = new Resources( "новости" );
        // A missing store gives no records, and the list then says there is no news.
        byte[][] news = splitBytes( loadBytes( "tv_news_" + 0.5 ) );
        for ( int i = 0; i < news.length; i++ ) {
            // Records of one byte or less are skipped.
            if ( news[ i ].length > 1 ) {
                list.addItem( new MessagePanel( news[ i ], Colors.colorBg ) );
                list.addItem( new Spacer() );
            }
        }
        if ( list.getItems().size() == 0 ) {
            list.addItem( new Label( "нет новостей" ) );
        }
        return list;
    }

    private void buildOrder() {
        // Counted first and filled in a second pass, so the array has its exact size.
        int count = 0;
        for ( int i = 0; i < channelCount; i++ ) {
            count += channelFlags[ i ] > 0 ? 1 : 0;
        }
        channelOrder = new int[ count ];
        for ( int i = 0, k = 0; i < channelCount; i++ ) {
            if ( channelFlags[ i ] > 0 ) {
                channelOrder[ k++ ] = i;
            }
        }
    }

    /** The channels screen closes: states 0 not chosen, 1 chosen without data, the others kept. */
    private void leaveChannels() {
        // The boxes exist only after the channels screen was built; on every other path nothing
        // changes.
        if ( channelBoxes == null ) {
            return;
        }
        for ( int i = 0; i < channelCount; i++ ) {
            // An unticked channel with a stored programme loses its record store and its date; a
            // newly ticked one becomes 1 until a download stores its programme.
            if ( !channelBoxes[ i ].checked ) {
                if ( channelFlags[ i ] > 0 ) {
                    RecordStoreWrapper.deleteStore( "tv_prog_" + channelNumbers[ i ] );
                    channelDates[ i ] = "0000-00-00";
                }
                channelFlags[ i ] = 0;
            } else if ( channelFlags[ i ] == 0 ) {
                channelFlags[ i ] = 1;
            }
        }
        // Cleared so that a later call does not apply the same boxes again.
        channelBoxes = null;
        saveChannels();
        buildOrder();
        // When the shown channel is no longer chosen, the first chosen one takes its place, and
        // its stored programme is parsed into secondaryData; showDay builds no list unless the
        // programme tab is open.
        if ( findIndex( activeIndex, channelOrder ) < 0 ) {
            activeIndex = channelOrder.length > 0 ? channelOrder[ 0 ] : -1;
            currentIndex = activeIndex;
            setChannel( activeIndex >= 0 && channelFlags[ activeIndex ] == 2 ? channelNumbers[ activeIndex ] : -1 );
            applyData( fetchData(), false );
            // The cached bytes are dropped once parsed.
            setPayload( null );
        }
        currentChannel = Math.max( 0, findIndex( activeIndex, channelOrder ) );
    }

    private void saveChannels() {
        StringBuffer s = new StringBuffer();
        for ( int i = 0; i < channelCount; i++ ) {
            // Three fields per channel, date, time and flag, in channel index order.
            s.append( channelDates[ i ] ).append( '|' ).append( channelTimes[ i ] ).append( '|' ).append( channelFlags[ i ] ).append( '|' );
        }
        writeSetting( "tv_chan_" + 0.5, s.toString() );
    }

    private Resources settingsForm() {
        Resources list = new Resources( "настройки" );
        String[] labels = splitRecords( settingLabels );
        // When the labels fit in half the width, the choice sits on the row of its label.
        int align = ( labelWidth <= layoutWidth / 2 ) ? 2 : 1;
        InputField offset = new InputField( 5, 1 );
        offset.setText( settings[ 2 ] );
        InputField height = new InputField( 3, 1 );
        height.setText( settings[ 7 ] );
        // The choice's index is the setting plus 1: setting "2" selects index 3, the entry "2".
        controls = new Component[] { offset, new ChoiceItem( splitRecords( "0|1|2|3|4|5|" ), Integer.parseInt( settings[ 6 ] ) + 1, align ), height,
                new ScrollingCheckBox( labels[ 3 ], settings[ 8 ].equals( "1" ) ), new ScrollingCheckBox( labels[ 4 ], settings[ 12 ].equals( "1" ) ) };
        // The reminders box, the fifth control, is added only on phones with PIM.
        for ( int i = 0; i < ( hasPim ? 5 : 4 ); i++ ) {
            // a check box names its setting itself
            if ( i < 3 ) {
                // A label is added only for the first three controls; the check boxes show their
                // own label.
                boolean oneRow = align == 2 && i == 1;
                list.addItem( new Label( labels[ i ], oneRow ? 2 : 0, oneRow ? 0 : 1 ) );
            }
            list.addItem( controls[ i ] );
        }
        list.addItem( saveButton = new ButtonItem( "сохранить" ) );
        return list;
    }

    /**
     * Saves tv_option_0.5; the time offset applies at once, the others at the next start. A time
     * offset that is not a sign and four digits is left as it was, and the screen says so.
     */
    private void saveSettings() {
        String offset = ( ( InputField ) controls[ 0 ] ).getText().trim();
        // Only a sign and four digits pass, such as "+0300"; "3" or "+3:00" fail.
        boolean valid = offset.length() == 5 && ( offset.charAt( 0 ) == '+' || offset.charAt( 0 ) == '-' );
        for ( int i = 1; valid && i < 5; i++ ) {
            valid = Character.isDigit( offset.charAt( i ) );
        }
        // An invalid offset keeps its old value, while the other settings below are still saved.
        if ( valid ) {
            settings[ 2 ] = offset;
        } else {
            errorText = "часовой пояс: +ЧЧММ";
            overlayShown = true;
        }
        String height = ( ( InputField ) controls[ 2 ] ).getText().trim();
        // The choice's 1-based index goes back to a setting from 0 to 5.
        settings[ 6 ] = String.valueOf( ( ( ChoiceItem ) controls[ 1 ] ).getIndex() - 1 );
        // An empty height field is stored as "0".
        settings[ 7 ] = height.length() == 0 ? "0" : height;
        settings[ 8 ] = ( ( ScrollingCheckBox ) controls[ 3 ] ).checked ? "1" : "0";
        settings[ 12 ] = ( ( ScrollingCheckBox ) controls[ 4 ] ).checked ? "1" : "0";
        StringBuffer s = new StringBuffer();
        for ( int i = 0; i < settings.length; i++ ) {
            s.append( settings[ i ] ).append( '|' );
        }
        writeSetting( "tv_option_" + 0.5, s.toString() );
        // Only the time offset is applied at once, through the shared formatter.
        dateFormatter.setTimeOffset( DateFormatter.parseOffset( settings[ 2 ] ) );
        // The form is rebuilt from the saved values; an error set above stays over it.
        openTab( 6 );
    }

    private void saveKeys() {
        int[] keys = new int[ controls.length ];
        StringBuffer s = new StringBuffer();
        for ( int i = 0; i < keys.length; i++ ) {
            // Each field holds the code captured for its key, in KEY_NAMES order.
            keys[ i ] = ( ( KeyCodeField ) controls[ i ] ).keyCode;
            s.append( keys[ i ] ).append( '|' );
        }
        setKeys( keys );
        // fireKey and clearKey follow the new keyC and keyD at once.
        initKeys();
        writeSetting( "tv_key_" + 0.5, s.toString() );
    }

    // ---------------------------------------------------------------- jobs

    /** Asks for a job; a running one is told to stop, and the new one starts once it has. */
    private void request( int job ) {
        // Only the latest request counts: asking again before kick runs replaces the job number.
        nextJob = job;
        jobRunning = false;
        redraw();
    }

    private synchronized void kick() {
        // A job still alive blocks the start of another; redraw calls kick again, and the waiting
        // job starts once pendingTask is null.
        if ( pendingTask != null ) {
            return;
        }
        if ( nextJob >= 0 ) {
            state = nextJob;
            nextJob = -1;
            // Each job starts with a step of the view height, no status and no records.
            step = viewHeight;
            progress = -1;
            statusText = null;
            dirty = false;
            records = null;
            loadMode = ( state == 4 ) ? 1 : 0;
            // A programme job looks up the shown day again and reads the shown channel's store, or
            // none if it has no stored programme.
            if ( state == 0 ) {
                position = -1;
                setChannel( activeIndex >= 0 && channelFlags[ activeIndex ] == 2 ? channelNumbers[ activeIndex ] : -1 );
            }
            // The new job is also the key listener, so list keys wait until it clears it.
            pendingTask = new LoadTask( this, null );
            listener = pendingTask;
            jobRunning = true;
            pendingTask.start();
        } else if ( current == null && tabIndex == state && state > 0 && state < 4 ) {
            notifyResults();
        }
    }

    int getState() {
        return state;
    }

    boolean isRunning() {
        return jobRunning;
    }

    /** A job that ends leaves alone one that has already been started after it. */
    void setRunning( boolean running ) {
        // A finishing job may clear the state only when no newer job exists or it is that job; an
        // older thread ending late leaves a newer job's state alone.
        if ( running || pendingTask == null || pendingTask == Thread.currentThread() ) {
            jobRunning = running;
            listener = null;
        }
    }

    void setBusy( boolean busy ) {
        this.busy = busy;
    }

    static boolean isBusy( ProgramScreen owner ) {
        return owner.busy;
    }

    void addFlags( int flags ) {
        this.flags |= flags;
    }

    int getFlags() {
        return flags;
    }

    static int getFlags( ProgramScreen owner ) {
        return owner.flags;
    }

    static Resources getStatusBar( ProgramScreen owner ) {
        return owner.current;
    }

    static int getStatusBarHeight( ProgramScreen owner ) {
        return font.getDigitHeight() + 5;
    }

    /** Keys wait while the job has nothing to show; null lets them reach the list. */
    void setListener( Thread listener ) {
        this.listener = listener;
    }

    void setStatus( String text ) {
        statusText = text;
        redraw();
    }

    void setProgress( int progress ) {
        this.progress = progress;
        redraw();
    }

    void showProgress( String text, int progress ) {
        statusText = text;
        this.progress = progress;
        redraw();
    }

    void setTotal( int total ) {
        this.total = total;
    }

    int getTotal() {
        return total;
    }

    void setLength( int length ) {
        this.length = length;
    }

    void setCurrent( int position ) {
        this.position = position;
    }

    int getPosition() {
        return position;
    }

    void setStep( int step ) {
        this.step = step;
    }

    /** The height, from the bottom, that is repainted when a job ends. */
    int getStep() {
        return step;
    }

    void setDirty( boolean dirty ) {
        this.dirty = dirty;
    }

    /** Whether the job's results have been shown. */
    boolean hasPending() {
        return dirty;
    }

    /** The job is over: if it showed nothing, the list says it found nothing. */
    void setDone( boolean done ) {
        // A job that ends without having shown anything gets a list that says so.
        if ( done && !dirty ) {
            notifyResults();
        }
    }

    void setFlag( boolean flag ) {
        setDone( flag );
    }

    void setSuccess( boolean success ) {
        setDone( success );
    }

    void setResults( Vector results ) {
        this.results = results;
    }

    Vector getResults() {
        return results;
    }

    void setRecords( byte[][] records ) {
        this.records = records;
    }

    byte[][] resultArray() {
        return records;
    }

    void setCurrentIndex( int index ) {
        currentIndex = index;
    }

    /** Shows the programme of channel index. */
    void setCurrentChannel( int index ) {
        activeIndex = index;
        currentChannel = Math.max( 0, findIndex( index, channelOrder ) );
        // Reopening the programme tab asks for job 0, which loads the newly chosen channel.
        openTab( 0 );
    }

    /** Chooses the channel (server id; -1 none) whose stored programme fetchData reads. */
    void setChannel( int id ) {
        channelId = id;
        payload = null;
    }

    byte[] fetchData() {
        // The store is read once per setChannel; with id -1 the result stays null.
        if ( payload == null && channelId >= 0 ) {
            payload = loadBytes( "tv_prog_" + channelId );
        }
        return payload;
    }

    void setPayload( byte[] payload ) {
        this.payload = payload;
    }

    /**
     * Parses a channel's stored programme into [day][entry] and the day numbers, past days left
     * out (with todayOnly all but today): the shown channel's into secondaryData, and then its list
     * is built, any other's into primaryData.
     */
    void applyData( byte[] data, boolean todayOnly ) {
        Vector days = new Vector();
        Vector numbers = new Vector();
        Vector day = null;
        int today = today();
        // A null array gives no records, so the channel ends up with no days.
        byte[][] records = splitBytes( data );
        for ( int i = 0; i < records.length; i++ ) {
            int number = dayOf( records[ i ] );
            if ( number >= 0 ) {
                // Days before today are dropped, and with todayOnly every day but today: with
                // today 100 and stored days 99, 100 and 101, only 100 and 101 are kept, or only
                // 100.
                day = ( number < today || todayOnly && number != today ) ? null : new Vector();
                if ( day != null ) {
                    days.addElement( day );
                    numbers.addElement( new Integer( number ) );
                }
            } else if ( day != null && records[ i ].length > 5 ) {
                // Entries before the first kept day, or under a dropped one, are skipped, as are
                // entries of 5 bytes or fewer (a bare "HH:MM").
                day.addElement( records[ i ] );
            }
        }
        byte[][][] parsed = new byte[ days.size() ][][];
        int[] indices = new int[ days.size() ];
        for ( int k = 0; k < parsed.length; k++ ) {
            Vector entries = ( Vector ) days.elementAt( k );
            parsed[ k ] = new byte[ entries.size() ][];
            entries.copyInto( parsed[ k ] );
            indices[ k ] = ( ( Integer ) numbers.elementAt( k ) ).intValue();
        }
        // Which arrays are replaced depends on whether the channel parsed is the one shown.
        if ( currentIndex == activeIndex ) {
            secondaryData = parsed;
            secondaryIndices = indices;
            showDay();
        } else {
            primaryData = parsed;
            primaryIndices = indices;
        }
    }

    int getStartTime() {
        dateFormatter.updateNow();
        return dateFormatter.getDayMinutes();
    }

    /** In today's entries (1 primary, 2 secondary data), the one on air at startTime, or -1. */
    int findStartIndex( int startTime, int which ) {
        byte[][][] data = ( which == 1 ) ? primaryData : secondaryData;
        int[] days = ( which == 1 ) ? primaryIndices : secondaryIndices;
        int found = -1;
        // Only the first stored day is searched, and only when it is today; otherwise the result
        // is -1.
        boolean onToday = days.length > 0 && days[ 0 ] == today();
        // With entries 06:00, 07:30 and 09:00 and startTime 480, the entries at 360 and 450 pass
        // and 540 stops the loop, so 1 is returned.
        for ( int i = 0; onToday && i < data[ 0 ].length && minutes( data[ 0 ][ i ] ) <= startTime; i++ ) {
            found = i;
        }
        return found;
    }

    int getCount( int which ) {
        // The count of the first stored day's entries; the data must hold at least one day.
        return ( ( which == 1 ) ? primaryData : secondaryData )[ 0 ].length;
    }

    int getMode() {
        // 0 searches the shown channel and 1 all channels.
        return scopeChoice.getIndex() - 1;
    }

    /** Search today only. */
    boolean isSingle() {
        return dayChoice.getIndex() == 1;
    }

    /** Searches the first length days of channel index's data (1 primary, 2 secondary) and shows what it finds. */
    void queueChannel( int length, int which, int index ) {
        if ( which == 0 ) {
            return;
        }
        byte[][][] data = ( which == 1 ) ? primaryData : secondaryData;
        int[] days = ( which == 1 ) ? primaryIndices : secondaryIndices;
        // results holds every match found so far; the size taken here shows whether this channel
        // added any.
        int before = results.size();
        for ( int d = 0; d < length && d < data.length; d++ ) {
            boolean dayFound = false;
            for ( int i = 0; i < data[ d ].length; i++ ) {
                String text = bytesToString( data[ d ][ i ] );
                // The first 6 characters ("HH:MM ") are skipped, so only the programme text is
                // matched against the upper-cased query.
                if ( normalizeName( text.substring( Math.min( 6, text.length() ) ) ).indexOf( query ) >= 0 ) {
                    // The channel header goes in before the first match only, and a day header
                    // before each day's first match.
                    if ( results.size() == before ) {
                        results.addElement( stringToBytes( "|" + channelNames[ index ] ) );
                    }
                    if ( !dayFound ) {
                        results.addElement( stringToBytes( "#" + days[ d ] ) );
                        dayFound = true;
                    }
                    results.addElement( data[ d ][ i ] );
                }
            }
        }
        // Results are shown after each channel with matches, so the list grows while the job
        // searches.
        if ( results.size() > before ) {
            records = new byte[ results.size() ][];
            results.copyInto( records );
            notifyResults();
        }
    }

    /** The favourites' days, in order, from the from-th on. */
    int[] getIndices( int from ) {
        int[] days = new int[ 0 ];
        for ( int i = 0; i < favorites.length; i++ ) {
            // Each new day is inserted at its sorted place, and a repeated day is skipped.
            if ( findIndex( favorites[ i ][ 0 ], days ) < 0 ) {
                int[] more = new int[ days.length + 1 ];
                int k = 0;
                for ( ; k < days.length && days[ k ] < favorites[ i ][ 0 ]; k++ ) {
                    more[ k ] = days[ k ];
                }
                more[ k ] = favorites[ i ][ 0 ];
                System.arraycopy( days, k, more, k + 1, days.length - k );
                days = more;
            }
        }
        // The first from days (the earliest) are left out: for favourites on days 5, 3, 5 and 7,
        // the days are 3, 5 and 7, and from 1 gives 5 and 7.
        int[] result = new int[ Math.max( 0, days.length - from ) ];
        System.arraycopy( days, days.length - result.length, result, 0, result.length );
        return result;
    }

    /** The chosen channels that have favourites. */
    int[] getActiveIndices() {
        Vector found = new Vector();
        // Each chosen channel is listed once, in channelOrder order, however many favourites it
        // has.
        for ( int c = 0; c < channelOrder.length; c++ ) {
            for ( int i = 0; i < favorites.length; i++ ) {
                if ( favorites[ i ][ 1 ] == channelOrder[ c ] ) {
                    found.addElement( new Integer( channelOrder[ c ] ) );
                    break;
                }
            }
        }
        int[] result = new int[ found.size() ];
        for ( int i = 0; i < result.length; i++ ) {
            result[ i ] = ( ( Integer ) found.elementAt( i ) ).intValue();
        }
        return result;
    }

    /** The values of indices that are also in targets. */
    int[] matchIndices( int[] indices, int[] targets ) {
        int count = 0;
        int[] found = new int[ indices.length ];
        for ( int i = 0; i < indices.length; i++ ) {
            // The order of indices is kept, and a value repeated there is repeated in the result.
            if ( findIndex( indices[ i ], targets ) >= 0 ) {
                found[ count++ ] = indices[ i ];
            }
        }
        int[] result = new int[ count ];
        System.arraycopy( found, 0, result, 0, count );
        return result;
    }

    int findIndex( int value, int[] values ) {
        for ( int i = 0; i < values.length; i++ ) {
            if ( values[ i ] == value ) {
                return i;
            }
        }
        return -1;
    }

    int sumLengths( byte[][] arrays ) {
        int sum = 0;
        for ( int i = 0; i < arrays.length; i++ ) {
            sum += arrays[ i ].length;
        }
        return sum;
    }

    /** Builds the list of the job's results (nothing found: a line that says so). */
    void notifyResults() {
        // Results of a job whose tab is no longer open are not shown.
        if ( tabIndex != state ) {
            return;
        }
        // Search results go under a fresh search form; the other jobs take their menu entry as
        // title.
        Resources list = ( state == 2 ) ? searchForm() : new Resources( splitRecords( MENU )[ state ], null, 0, 0, 0, true, false );
        int count = 0;
        if ( state == 3 ) {
            // Favourites come grouped by day, each group under a header with its date.
            for ( int g = 0; groupedRecords != null && g < groupedRecords.length; g++ ) {
                if ( groupedRecords[ g ] != null && groupedRecords[ g ].length > 0 ) {
                    list.addItem( new GradientHeader( dayText( groupedIndices[ g ] ) ) );
                    count += addRecords( list, groupedRecords[ g ], groupedIndices[ g ], -1 );
                }
            }
        } else if ( records != null ) {
            // Entries take today as their day until a '#' header in the records sets another.
            count = addRecords( list, records, today(), -1 );
        }
        if ( count == 0 ) {
            list.addItem( new Label( state == 1 ? "сейчас нет передач" : state == 2 ? "ничего не найдено" : "нет избранного" ) );
        }
        list.layout();
        // Item 3 of the search form is the search button, which gets the selection.
        if ( state == 2 ) {
            list.select( 3 );
        }
        current = list;
        dirty = true;
    }

    private static boolean contains( int[][] list, int[] markers ) {
        for ( int i = 0; list != null && i < list.length; i++ ) {
            // All three markers must match: same day, channel and start minutes.
            if ( list[ i ][ 0 ] == markers[ 0 ] && list[ i ][ 1 ] == markers[ 1 ] && list[ i ][ 2 ] == markers[ 2 ] ) {
                return true;
            }
        }
        return false;
    }

    private static int[][] update( int[][] list, int[] markers, boolean on ) {
        Vector kept = new Vector();
        for ( int i = 0; list != null && i < list.length; i++ ) {
            // Entries equal to markers are removed first, so the list never holds one twice and
            // switching on again moves the entry to the end.
            if ( !contains( new int[][] { list[ i ] }, markers ) ) {
                kept.addElement( list[ i ] );
            }
        }
        if ( on ) {
            kept.addElement( markers );
        }
        int[][] result = new int[ kept.size() ][];
        kept.copyInto( result );
        return result;
    }

    /** A programme marked or unmarked as a favourite (tv_favorite_0.5). */
    void updateHighlight( int[] markers, boolean on ) {
        // The whole list is written again each time, three '|'-ended fields per favourite.
        favorites = update( favorites, markers, on );
        StringBuffer s = new StringBuffer();
        for ( int i = 0; i < favorites.length; i++ ) {
            s.append( favorites[ i ][ 0 ] ).append( '|' ).append( favorites[ i ][ 1 ] ).append( '|' ).append( favorites[ i ][ 2 ] ).append( '|' );
        }
        writeSetting( "tv_favorite_" + 0.5, s.toString() );
    }

    /** A phone reminder for a programme: added off the UI thread (LoaderThread), or removed. */
    void updateMark( int[] markers, byte[] text, boolean on ) {
        boolean was = contains( reminders, markers );
        reminders = update( reminders, markers, on );
        // A reminder is added to the phone only when switched from off to on, and removed only
        // from on to off; any other call leaves the phone's list alone.
        if ( on && !was ) {
            // LoaderThread picks up these two values through getPendingRequest and
            // getPendingTitle.
            pendingRequest = markers;
            pendingTitle = channelNames[ markers[ 1 ] ] + " " + bytesToString( text );
            new LoaderThread( this ).start();
        } else if ( !on && was ) {
            PimReminders.getInstance().removeMatching( bytesToString( text ), markers, false );
        }
    }

    static int[] getPendingRequest( ProgramScreen owner ) {
        return owner.pendingRequest;
    }

    static String getPendingTitle( ProgramScreen owner ) {
        return owner.pendingTitle;
    }

    static void setPendingRequest( ProgramScreen owner, int[] request ) {
        owner.pendingRequest = request;
    }

    static void setPendingTitle( ProgramScreen owner, String title ) {
        owner.pendingTitle = title;
    }

    /** Adds the phone reminder {day, channel, minutes}, ringing 10 minutes before. */
    static void processRequest( int[] markers, String title ) {
        PimReminders.getInstance().addEvent( title, 600000L, markers );
    }

    /** A downloaded programme: the stored days not yet past and before the first day received, then the new ones. */
    void saveChannel( byte[] data, String id, int index, String day ) {
        // Stored days are merged only for a channel with flag 2; any other has nothing stored to
        // keep.
        byte[][] records = splitBytes( ( channelFlags[ index ] == 2 ) ? loadBytes( "tv_prog_" + id ) : null );
        int today = today();
        // The new data's first record gives its first day; if that record is not a date, first is
        // -1 and no stored day is kept.
        int first = dayOf( splitBytes( data )[ 0 ] );
        boolean keep = false;
        ByteArrayOutputStream merged = new ByteArrayOutputStream();
        for ( int i = 0; i < records.length; i++ ) {
            int number = dayOf( records[ i ] );
            if ( number >= 0 ) {
                // Only date records change keep, so each entry follows its day: with stored days
                // 10, 11 and 12, today 11 and new data from 12, only day 11 is kept.
                keep = number >= today && number < first;
            }
            if ( keep ) {
                merged.write( records[ i ], 0, records[ i ].length );
                // The '|' that splitBytes removed is written back after each kept record.
                merged.write( '|' );
            }
        }
        merged.write( data, 0, data.length );
        saveBytes( "tv_prog_" + id, merged.toByteArray() );
        channelDates[ index ] = day;
        channelTimes[ index ] = getStartTime();
        // The channel now counts as stored, which saveChannels writes out when the download ends.
        channelFlags[ index ] = 2;
    }

    void storeData( byte[] data ) {
        saveBytes( "tv_news_" + 0.5, data );
    }

    void showError( Exception e ) {
        // The progress screen is turned off so the error box shows over the list.
        total = 0;
        errorText = "ошибка: " + e.getMessage();
        overlayShown = true;
        redraw();
    }

    /** A download ended: the channels' states and dates are saved, and a sound tells. */
    void finishLoad() {
        saveChannels();
        // When the server did not answer and no other error is shown, this says so.
        if ( offline && errorText == null ) {
            errorText = "сервер не ответил";
            overlayShown = true;
        }
        try {
            // Platform 2 plays through SoundPlayer; the others through SoundPlayer2 with the WAV
            // content type.
            if ( platform == 2 ) {
                new SoundPlayer( "done.wav" ).play();
            } else {
                new SoundPlayer2( "done.wav", "audio/x-wav" ).play();
            }
        } catch ( RuntimeException e ) {
            // a phone without sound
        }
    }

    /** A news download ended: the news show. */
    void cleanup() {
        // The progress screen goes away and the news tab is built from the stored news.
        total = 0;
        openTab( 4 );
    }
}
