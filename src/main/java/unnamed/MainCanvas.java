/*
 * Loading screen that builds the application's state before the main interface appears. The
 * constructor sizes the shared ProgressScreen and creates initThread with this object as its task.
 * run then reads stored settings, detects the platform, and loads the font, images, channels,
 * theme, key groups, favourites and date formatter, optionally opening PIM reminders; the results
 * go into static fields of ProgramScreen, Resources, Colors and CharInput. Between steps
 * refreshScreen increments frameCount and repaints, and paint draws progress from that count. When
 * createCanvas built a root canvas, repaints go to it and run finishes with wrapInRootCanvas.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends BaseCanvas implements Runnable
{
    private int viewHeight = 0;
    private int viewWidth = 0;
    private String[] channels;
    private boolean hasPim;
    private Runtime runtime;
    private int frameCount;
    private ProgressScreen screen;
    private static Canvas canvas = null;
    private Class ownerClass;
    private ByteArrayOutputStream resourceBuffer;

    /**
     * Builds unnamed.RootCanvas by reflection. If that fails for any reason, the Throwable is
     * swallowed and the static canvas keeps its previous value, null on first use.
     */
    public static Canvas createCanvas()
        {
            screenType = 0;
            try
            {
                canvas = ( Canvas ) Class.forName( "unnamed.RootCanvas" ).newInstance();
            } catch ( Throwable t )
            {
                ;
            }
            return canvas;
        }

    public MainCanvas( int height, int width )
        {
            this.frameCount = 0;
            this.ownerClass = null;
            this.resourceBuffer = null;
            // A zero height or width means this canvas's own size is used.
            this.viewHeight = ( height == 0 ) ? getHeight() : height;
            this.viewWidth = ( width == 0 ) ? getWidth() : width;
            this.screen = ProgressScreen.getInstance();
            this.screen.setBounds( viewHeight, viewWidth );
            // initThread is inherited, not declared here; when started it executes run below.
            initThread = new Thread( this );
        }

    private void refreshScreen()
        {
            // paint hands frameCount to drawProgress, so each call gives the progress display a
            // new count.
            this.frameCount++;
            if ( canvas != null )
            {
                canvas.repaint();
                // serviceRepaints, which waits for pending paints to finish, is called only when
                // no PIM support was detected.
                if ( !hasPim )
                {
                    canvas.serviceRepaints();
                }
            } else
            {
                repaint();
                if ( !hasPim )
                {
                    serviceRepaints();
                }
            }
            // Forces a collection between loading steps whenever free heap drops below 31000
            // bytes.
            if ( this.runtime.freeMemory() < 31000 )
            {
                this.runtime.gc();
            }
        }

    public final void paint( Graphics g )
        {
            screen.drawProgress( g, frameCount, null, 14 );
        }

    public final void run()
        {
            // Must be assigned before the first refreshScreen, which reads runtime.freeMemory.
            runtime = Runtime.getRuntime();
            screen.backgroundImage = loadImage( "splash.png" );
            // PIM support is judged only by whether the optional package's version property
            // exists.
            if ( System.getProperty( "microedition.pim.version" ) != null )
            {
                hasPim = true;
            } else
            {
                hasPim = false;
            }
            refreshScreen();
            
            ProgramScreen program = ProgramScreen.getInstance();
            ProgramScreen.hasPim = hasPim;
            ProgramScreen.contentHeight = ProgramScreen.viewHeight = viewHeight;
            ProgramScreen.layoutWidth = ProgramScreen.screenWidth = viewWidth;
            refreshScreen();
            // Appending the double 0.5 makes the record name tv_option_0.5; the other record names
            // below are built the same way.
            String string = program.readSetting( "tv_option_" + 0.5);
            program.settings = new String[13];
            if ( string != null )
            {
                // Shorter stored records are padded with 0| until 13 fields exist, so indices 0 to
                // 12 read later are present.
                while ( ProgramScreen.countFields( string ) < 13)
                {
                    string = string + "0|";
                }
                program.settings = ProgramScreen.splitRecords( string );
            } else
            {
                // First-run defaults. Index 2 must keep the sign-plus-four-digits form that
                // parseOffset reads.
                program.settings[ 0 ] = "999";
                program.settings[ 1 ] = "0";
                program.settings[ 2 ] = "+0000";
                program.settings[ 3 ] = "69";
                program.settings[ 4 ] = "0";
                program.settings[ 5 ] = "0";
                program.settings[ 6 ] = "0";
                program.settings[ 7 ] = "0";
                program.settings[ 8 ] = "3";
                program.settings[ 9 ] = "0";
                program.settings[ 10 ] = "0";
                program.settings[ 11 ] = "0";
                program.settings[ 12 ] = "0";
            }
            refreshScreen();
            ProgramScreen.isMidp2 = System.getProperty( "microedition.profiles" ).indexOf( "MIDP-2" ) > -1;
            String s = System.getProperty("microedition.platform");
            // The first match wins: the platform-name prefix, then three class probes, then MIDP-2
            // alone, otherwise 0. Platform 2 later selects alternative key groups.
            if ( s.startsWith( "SonyE" ) )
            {
                program.platform = 5;
            } else if ( hasClass( "motorola.game.BackgroundMusic" ) )
            {
                program.platform = 3;
            } else if ( hasClass( "siemens.mp.media.Player" ) )
            {
                program.platform = 2;
            } else if ( hasClass( "nokia.mid.ui.DirectUtils" ) )
            {
                program.platform = 1;
            } else if ( ProgramScreen.isMidp2 )
            {
                program.platform = 4;
            } else
            {
                program.platform = 0;
            }
            if ( ProgramScreen.isMidp2 )
            {
                program.fullScreen = program.settings[8].equals("1");
                // Full-screen mode changes the canvas height, so the height is read again right
                // after.
                super.setFullScreenMode( program.fullScreen );
                viewHeight = ProgramScreen.viewHeight = ProgramScreen.contentHeight = getHeight();
                int customHeight = Integer.parseInt( program.settings[ 7 ] );
                // A stored height above 50 overrides the measured one; 0 and other small values
                // keep the measured height.
                if ( customHeight > 50 )
                {
                    viewHeight = customHeight;
                    ProgramScreen.viewHeight = ProgramScreen.contentHeight = customHeight;
                }
                // The progress screen is resized to match the possibly new height.
                this.screen.setBounds( this.viewHeight, this.viewWidth );
            }
            Resources.arrowImage = loadImage( "res.png" );
            String profileStr = program.readSetting( "tv_key_" + 0.5);
            if ( profileStr != null )
            {
                // The stored record must hold at least twelve values, assigned in stored order.
                int[] profiles = ProgramScreen.parseIntArray( ProgramScreen.splitRecords( profileStr ) );
                ProgramScreen.keyA = profiles[ 0 ];
                ProgramScreen.keyB = profiles[ 1 ];
                ProgramScreen.keyC = profiles[ 2 ];
                ProgramScreen.keyD = profiles[ 3 ];
                ProgramScreen.keyE = profiles[ 4 ];
                ProgramScreen.keyF = profiles[ 5 ];
                ProgramScreen.keyG = profiles[ 6 ];
                ProgramScreen.keyH = profiles[ 7 ];
                ProgramScreen.keyI = profiles[ 8 ];
                ProgramScreen.keyJ = profiles[ 9 ];
                ProgramScreen.keyK = profiles[ 10 ];
                ProgramScreen.keyL = profiles[ 11 ];
            } else
            {
                program.loadDefaultKeys();
            }
            // Runs for stored and default keys alike.
            ProgramScreen.initKeys();
            refreshScreen();
            byte[] fontData = readResource( "font_all.fnt" );
            refreshScreen();
            // Without font_all.fnt, the TextRenderer fallback is used and font_dig.fnt is never
            // read.
            if ( fontData != null )
            {
                byte[] fontData2 = readResource( "font_dig.fnt" );
                ProgramScreen.font = new PixelFont( fontData, fontData2, viewWidth, viewHeight );
            } else
            {
                ProgramScreen.font = new TextRenderer( viewWidth, viewHeight );
            }
            refreshScreen();
            // All derived metrics follow the text height. With height 12: lineHeight 14, title 18,
            // window title 16, and subtitle 14 (never under 11).
            ProgramScreen.lineHeight = ProgramScreen.font.getTextHeight() + 2;
            Resources.titleHeight = ProgramScreen.font.getTextHeight() + 6;
            Resources.subtitleHeight = (ProgramScreen.lineHeight < 11) ? 11 : ProgramScreen.lineHeight;
            Resources.windowTitleHeight = ProgramScreen.font.getTextHeight() + 4;
            // Width of a four-digit clock. With '0' 6 pixels and ':' 3 pixels wide, 4*6 + 3 + 1 =
            // 28.
            ProgramScreen.timeWidth = (ProgramScreen.charWidth( '0' ) << 2) +  ProgramScreen.charWidth( ':' ) + 1;
            program.listTop = Resources.windowTitleHeight + (ProgramScreen.contentHeight / 2 - Resources.windowTitleHeight) / ProgramScreen.lineHeight * ProgramScreen.lineHeight;
            
            // Title bar image: light top and left edges, dark bottom and right edges, and a
            // gradient inside.
            Resources.barImage = Image.createImage( viewWidth, Resources.titleHeight );
            Graphics g = Resources.barImage.getGraphics();
            g.setColor( 0xFFEFBD );
            g.drawLine( 0, 0, viewWidth, 0 );
            g.drawLine( 0, 0, 0, Resources.titleHeight - 1 );
            g.setColor( 0x846B00 );
            g.drawLine( 1, Resources.titleHeight - 1, viewWidth, Resources.titleHeight - 1 );
            g.drawLine( viewWidth - 1, 1, viewWidth - 1, Resources.titleHeight - 1 );
            ProgramScreen.fillGradient( g, 1, 1, viewWidth - 1, Resources.titleHeight - 2, 0xFFCC00, 0xB38F03, 1 );
            // Subtitle strip: a gradient over the whole strip with a dark line along the bottom.
            Resources.subtitleImage = Image.createImage( viewWidth, Resources.subtitleHeight );
            refreshScreen();
            g = Resources.subtitleImage.getGraphics();
            ProgramScreen.fillGradient( g, 0, 0, viewWidth, Resources.subtitleHeight, 0xE3EEFE, 0x9F9BFD, 1 );
            g.setColor( 0x886600 );
            g.drawLine( 0, Resources.subtitleHeight - 1, viewWidth, Resources.subtitleHeight - 1 );
            
            refreshScreen();
            
            byte[] searchData = ProgramScreen.loadBytes( "tv_searh_" + 0.5);
            // history stays null when no search record is stored.
            ProgramScreen.history = (searchData != null) ? ProgramScreen.splitRecords( ProgramScreen.bytesToString( searchData ) ) : null;
            // channels.ini holds name and number pairs, while the stored channel record holds
            // three entries per channel.
            channels = ProgramScreen.splitRecords( ProgramScreen.bytesToString( readResource( "channels.ini" ) ) );
            String chanStr = program.readSetting( "tv_chan_" + 0.5);
            String[] channelData = (chanStr == null) ? buildDefaultChannels() : ProgramScreen.splitRecords( chanStr );
            refreshScreen();
            // Fields 0 to 4 are hex colours, field 5 is a decimal alignment, and field 6 is the
            // application name.
            String[] themeData = ProgramScreen.splitRecords( ProgramScreen.bytesToString( readResource( "seting.ini" ) ) );
            Colors.colorBg = Integer.parseInt( themeData[ 0 ], 16 );
            Colors.colorFg = Integer.parseInt( themeData[ 1 ], 16 );
            Colors.colorFocusBg = Integer.parseInt( themeData[ 2 ], 16 );
            Colors.colorFocusFg = Integer.parseInt( themeData[ 3 ], 16 );
            Colors.colorSelect = Integer.parseInt( themeData[ 4 ], 16 );
            Colors.alignment = Integer.parseInt( themeData[ 5 ] );
            program.appName = themeData[ 6 ];
            int labelWidth = ProgramScreen.maxStringWidth( ProgramScreen.splitRecords( program.settingLabels )) + 10;
            // Widest label plus 10, but never less than half the layout width. At 176 wide, a
            // 70-pixel label gives 88 and a 100-pixel one gives 110.
            program.labelWidth = (ProgramScreen.layoutWidth / 2 < labelWidth) ? labelWidth : (ProgramScreen.layoutWidth / 2);
            refreshScreen();
            
            int count = channels.length / 2;
            program.selectedIndex = -1;
            ProgramScreen.channelCount = count;
            ProgramScreen.channelNames = new String[count];
            program.channelNumbers = new int[count];
            program.channelDates = new String[count];
            program.channelTimes = new int[count];
            program.channelFlags = new int[count];
            // i walks name/number pairs, j counts channels, and k walks date/time/flag triples, so
            // channelData needs at least three entries per channel.
            for (int i = 0, j = 0, k = 0; i < channels.length; i += 2, ++j, k += 3)
            {
                ProgramScreen.channelNames[j] = channels[i];
                program.channelNumbers[j] = Integer.parseInt(channels[i + 1]);
                program.channelDates[j] = channelData[k];
                program.channelTimes[j] = Integer.parseInt(channelData[k + 1]);
                program.channelFlags[j] = Integer.parseInt(channelData[k + 2]);
            }
            
            // Each of these settings must be a decimal integer, or parseInt throws.
            program.setting3 = Integer.parseInt( program.settings[ 3 ] );
            program.setting5 = Integer.parseInt( program.settings[ 5 ] );
            program.setting0 = Integer.parseInt( program.settings[ 0 ] );
            program.setting4 = Integer.parseInt( program.settings[ 4 ] );
            program.setting10Enabled = Integer.parseInt( program.settings[ 10 ] ) == 1;
            program.setting11 = Integer.parseInt( program.settings[ 11 ] );
            ProgramScreen.timeSync = Integer.parseInt( program.settings[ 12 ] ) == 1;

            refreshScreen();
            String keyMap = "0+-|1.-'+!\"*#$%()@&_~`^=\\,/?<>:;[]|.,-?!`@:;/()1|абвг2abc|деёжз3def|ийкл4ghi|мно5jkl|мноп5jkl|прс6mno|рсту6mno|туфх7pqrs|фхцч7pqrs|цчшщъ8tuv|шщъы8tuv|ыьэюя9wxyz|ьэюя9wxyz| |";
            int type = program.platform;
            String [] lines = ProgramScreen.splitRecords( keyMap );
            // Eleven groups are built from the seventeen entries. For groups 1 and 5 to 9,
            // platform 2 takes the earlier of two alternative entries and every other platform
            // takes the later one.
            CharInput.keyGroups = new char[][]
                    {
                        lines[ 0 ].toCharArray(), (type == 2 ? lines[ 1 ] : lines[ 2 ] ).toCharArray(), lines[ 3 ].toCharArray(),
                        lines[ 4 ].toCharArray(), lines[ 5 ].toCharArray(), (type == 2 ? lines[ 6 ] : lines[ 7 ] ).toCharArray(),
                        (type == 2 ? lines[ 8 ] : lines[ 9 ] ).toCharArray(), (type == 2 ? lines[ 10 ] : lines[ 11 ] ).toCharArray(),
                        (type == 2 ? lines[ 12 ] : lines[ 13 ] ).toCharArray(), (type == 2 ? lines[ 14 ] : lines[ 15 ] ).toCharArray(),
                        lines[ 16 ].toCharArray()
                     };
            refreshScreen();

            String favStr = program.readSetting( "tv_favorite_" +  0.5 );
            if ( favStr != null )
            {
                lines = ProgramScreen.splitRecords( favStr );
                // Three ints per favourite; entries after the last full triple are ignored, and
                // favorites is left unset when nothing is stored.
                int favCount = lines.length / 3;
                int k = 0;
                program.favorites = new int[ favCount ][];
                for ( int i = 0; i < favCount; i++ )
                {
                    program.favorites[ i ] = new int[ 3 ];
                    program.favorites[ i ][ 0 ] = Integer.parseInt( lines[ k ] );
                    program.favorites[ i ][ 1 ] = Integer.parseInt( lines[ k + 1 ] );
                    program.favorites[ i ][ 2 ] = Integer.parseInt( lines[ k + 2 ] );
                    k += 3;
                }
            }
            ProgramScreen.dateFormatter = new DateFormatter();
            // settings[2] holds the offset text, converted here to minutes.
            ProgramScreen.dateFormatter.setTimeOffset( DateFormatter.parseOffset( program.settings[ 2 ] ) );
            
            if ( hasPim && ProgramScreen.timeSync )
            {
                PimReminders reminder = PimReminders.getInstance();
                // On platforms whose name contains the checked model string, the reminder offset
                // is the daylight minutes in milliseconds plus the raw offset; 60 minutes gives
                // 3,600,000 ms plus raw. Everywhere else it is 0.
                PimReminders.setTimeOffset(
                        System.getProperty( "microedition.platform" ).indexOf( "SIE-S75" ) > -1 ? ( ( ProgramScreen.dateFormatter.dstOffset * 60l * 1000L ) + ProgramScreen.dateFormatter.rawOffset ) : 0 );
                // The store is opened and the clock refreshed before entries are loaded.
                reminder.open();
                ProgramScreen.dateFormatter.updateNow();
                program.reminders = reminder.loadEntries();
            }
            refreshScreen();
            if ( canvas != null )
            {
                // Hands over only when createCanvas produced a root canvas.
                ProgramScreen.wrapInRootCanvas();
            }
            refreshScreen();
        }

    private byte[] readResource( String filename )
        {
            // One buffer is reused and reset on each call; toByteArray returns a new array, so
            // earlier results are not overwritten.
            if ( resourceBuffer == null )
            {
                resourceBuffer = new ByteArrayOutputStream();
            }
            resourceBuffer.reset();
            if ( ownerClass == null )
            {
                ownerClass = getClass();
            }
            try
            {
                // A missing resource yields a null stream whose read throws into the catch, so
                // absence and read errors both return null.
                InputStream is = ownerClass.getResourceAsStream( "/res/" + filename );
                int bytesRead = 0;
                while ( ( bytesRead = is.read() ) != -1 )
                {
                    resourceBuffer.write( bytesRead );
                }
                is.close();
            } catch ( Exception e )
            {
                return null;
            }
            return resourceBuffer.toByteArray();
        }

    /**
     * Returns null when the image cannot be created, so callers receive no image instead of an
     * exception.
     */
    private static Image loadImage( String filename )
        {
            Image img = null;
            try
            {
                img = Image.createImage( "/res/" + filename );
            } catch ( Exception exception )
            {
                System.out.println("????!");
            }
            return img;
        }

    private String[] buildDefaultChannels()
        {
            // Three entries per name/number pair: 10 entries (5 channels) give 15, filled as 5
            // default triples.
            int length = channels.length + channels.length / 2;
            String[] result = new String[ length ];
            for ( int i = 0; i < length; i += 3 )
            {
                result[ i ] = "0000-00-00";
                result[ i + 1 ] = "0";
                result[ i + 2 ] = "0";
            }
            return result;
        }

    public static boolean hasClass( String className )
        {
            try
            {
                // The given name is prefixed with com.; catching Throwable also turns linkage
                // errors into false.
                Class.forName( "com." + className );
                return true;
            } catch ( Throwable t )
            {
                return false;
            }
        }

    /**
     * Key presses and repeats do nothing while this canvas is shown.
     */
    public final void keyPressed( int key )
        {
        }

    public final void keyRepeated( int key )
        {
        }
}
