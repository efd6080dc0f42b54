package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import com.sun.net.httpserver.HttpServer;

import djaz.tv.TVControl;
import tvserver.ProgrammeServer;

/**
 * Test helper: starts TVControl in MicroEmulator in this JVM as the start command does
 * (org.microemu.app.Headless, file record stores under target/phone), sends keys to ProgramScreen
 * and reads what its list shows. A restart keeps the record stores, as a phone does.
 */
final class Phone {
    static final File HOME = new File( "target/phone" ).getAbsoluteFile();
    static final File DATA = new File( HOME, "server" );
    static ProgramScreen screen;
    private static HttpServer server;

    /** A phone with nothing stored yet. */
    static ProgramScreen fresh( boolean pim ) throws Exception {
        delete( HOME );
        DATA.mkdirs();
        return start( pim, "MIDP-2.0" );
    }

    static ProgramScreen start( boolean pim, String profile ) throws Exception {
        if ( screen != null ) {
            screen.running = false;
        }
        set( ProgramScreen.class, null, "instance", null );
        set( ProgramScreen.class, null, "root", null );
        set( MainCanvas.class, null, "canvas", null );
        BaseCanvas.screenType = 0;
        ProgramScreen.pendingTask = null;
        ProgramScreen.activePopup = null;
        System.setProperty( "user.home", HOME.getPath() );
        System.setProperty( "microedition.profiles", profile );
        System.setProperty( "pim.file", new File( HOME, "pim" ).getPath() );
        if ( pim ) {
            System.setProperty( "microedition.pim.version", "1.0" );
        } else {
            System.clearProperty( "microedition.pim.version" );
        }
        org.microemu.app.Headless.main( new String[] { "--rms", "file", "--appclassloader", "system", "djaz.tv.TVControl" } );
        screen = ProgramScreen.getInstance();
        // a new JVM would set this when Component is first loaded
        Component.reminderSync = ProgramScreen.hasPim && ProgramScreen.timeSync;
        settle();
        return screen;
    }

    /** Presses the keys one after another, each once the screen has settled. */
    static void key( int... codes ) throws Exception {
        for ( int code : codes ) {
            screen.keyPressed( code );
            settle();
        }
    }

    /** Multi-tap: "222 33" is two letters; a letter after one of the same key waits for the pause that commits it. */
    static void type( String groups ) throws Exception {
        String last = " ";
        for ( String group : groups.split( " " ) ) {
            if ( group.charAt( 0 ) == last.charAt( 0 ) ) {
                committed();
            }
            for ( char c : group.toCharArray() ) {
                screen.keyPressed( c );
            }
            last = group;
        }
        committed();
    }

    /** Waits for the pause after which the fields take their letters. */
    private static void committed() throws Exception {
        for ( Object item : shown().getItems() ) {
            for ( int i = 0; i < 100 && item instanceof CharInput && get( item, "commitTimer" ) != null; i++ ) {
                Thread.sleep( 50 );
            }
        }
    }

    /** Waits until no job runs and none waits. */
    static void settle() throws Exception {
        for ( int i = 0; i < 400; i++ ) {
            Thread.sleep( 25 );
            if ( ProgramScreen.pendingTask == null && ( Integer ) get( screen, "nextJob" ) < 0 ) {
                Thread.sleep( 50 );
                return;
            }
        }
        throw new AssertionError( "a job did not end" );
    }

    static Resources shown() throws Exception {
        return ( Resources ) get( screen, "current" );
    }

    /** The title and the texts of the shown list's items. */
    static List<String> lines() throws Exception {
        List<String> lines = new ArrayList<String>();
        lines.add( ( String ) get( shown(), "title" ) );
        for ( Object item : shown().getItems() ) {
            lines.add( text( item ) );
        }
        return lines;
    }

    static String text( Object item ) throws Exception {
        if ( item instanceof InputField ) {
            return ( ( InputField ) item ).getText();
        }
        if ( item instanceof ChoiceItem ) {
            return ( ( String[] ) get( item, "options" ) )[ ( ( ChoiceItem ) item ).getIndex() - 1 ];
        }
        for ( String name : new String[] { "message", "data", "text", "caption" } ) {
            try {
                Object value = get( item, name );
                return value instanceof byte[] ? ProgramScreen.bytesToString( ( byte[] ) value ) : ( String ) value;
            } catch ( NoSuchFieldException e ) {
                // another kind of item
            }
        }
        return item.getClass().getSimpleName();
    }

    /** Opens a menu entry (0 programme ... 10 exit). */
    static void menu( int entry ) throws Exception {
        key( ProgramScreen.keyA );
        Resources menu = ( Resources ) get( screen, "menu" );
        while ( menu.selected != entry ) {
            key( menu.selected < entry ? ProgramScreen.keyF : ProgramScreen.keyE );
        }
        key( ProgramScreen.fireKey );
    }

    /** Selects the item whose text starts with prefix. */
    static void select( String prefix ) throws Exception {
        List<String> lines = lines();
        for ( int i = 1; i < lines.size(); i++ ) {
            if ( lines.get( i ).startsWith( prefix ) ) {
                shown().select( i - 1 );
                return;
            }
        }
        throw new AssertionError( prefix + " not in " + lines );
    }

    /** Paints the screen on the emulator's event thread, so it never runs beside the emulator's own paint. */
    static void paint() throws Exception {
        serially( () -> {
            draw();
            return null;
        } );
    }

    /** Paints the screen as the phone would, on the calling thread. */
    static void draw() {
        Image image = Image.createImage( ProgramScreen.screenWidth, ProgramScreen.viewHeight );
        screen.paint( image.getGraphics() );
    }

    /** Runs the job on the emulator's event thread, between its paints, as a phone delivers keys. */
    static <T> T serially( Callable<T> job ) throws Exception {
        FutureTask<T> task = new FutureTask<T>( job );
        TVControl.display.callSerially( task );
        return task.get( 10, TimeUnit.SECONDS );
    }

    /** The emulator's HTTP goes through the programme server stand-in (a closed port: unreachable). */
    static void server( boolean reachable ) throws IOException {
        if ( server == null ) {
            server = ProgrammeServer.start( 0, DATA );
        }
        System.setProperty( "http.proxyHost", "127.0.0.1" );
        System.setProperty( "http.proxyPort", String.valueOf( reachable ? server.getAddress().getPort() : 1 ) );
    }

    /** Writes a schedule for the server: per day from the phone's today, its "HH:MM text" entries. */
    static void schedule( int id, String[]... days ) throws IOException {
        LocalDate now = LocalDate.now();
        int shift = ProgramScreen.today() - ProgramScreen.dayNumber( now.getYear(), now.getMonthValue(), now.getDayOfMonth() );
        StringBuilder s = new StringBuilder();
        for ( int d = 0; d < days.length; d++ ) {
            s.append( "+" ).append( d + shift ).append( "\n" );
            for ( String entry : days[ d ] ) {
                s.append( entry ).append( "\n" );
            }
        }
        news( id + ".txt", s.toString() );
    }

    /** Writes a file for the server: news.txt holds a news item a line. */
    static void news( String name, String text ) throws IOException {
        Files.write( new File( DATA, name ).toPath(), text.getBytes( StandardCharsets.UTF_8 ) );
    }

    /** Ticks channels on the channels screen (by index of channels.ini) and leaves it. */
    static void choose( int... channels ) throws Exception {
        menu( 5 );
        for ( int c : channels ) {
            shown().select( c );
            key( ProgramScreen.fireKey );
        }
        menu( 0 );
    }

    static Object get( Object owner, String name ) throws Exception {
        Class<?> c = owner.getClass();
        while ( true ) {
            try {
                Field f = c.getDeclaredField( name );
                f.setAccessible( true );
                return f.get( owner );
            } catch ( NoSuchFieldException e ) {
                c = c.getSuperclass();
                if ( c == null ) {
                    throw e;
                }
            }
        }
    }

    static void set( Class<?> c, Object owner, String name, Object value ) throws Exception {
        Field f = c.getDeclaredField( name );
        f.setAccessible( true );
        f.set( owner, value );
    }

    private static void delete( File f ) {
        File[] children = f.listFiles();
        for ( int i = 0; children != null && i < children.length; i++ ) {
            delete( children[ i ] );
        }
        f.delete();
    }

    static Canvas displayed() {
        return ( Canvas ) TVControl.display.getCurrent();
    }

    static List<String> list( String... lines ) {
        return Arrays.asList( lines );
    }
}
