package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import djaz.tv.TVControl;

/**
 * Drives the menu by keys: keyA opens it, keyF and '8' move down, keyE moves up, keyB closes it,
 * and the fire key opens the selected entry and closes the menu. The second test opens every
 * listed screen by entry index and ends the MIDlet with entry 10.
 */
public class MenuTest {
    @Test
    public void menuOpensMovesOpensAnEntryAndCloses() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.key( ProgramScreen.keyA );
        Resources menu = ( Resources ) Phone.get( screen, "menu" );
        assertEquals( 0, menu.selected );
        // Down twice (keyF, then '8') and up once leaves entry 1 selected.
        Phone.key( ProgramScreen.keyF, '8', ProgramScreen.keyE );
        assertEquals( 1, menu.selected );
        Phone.key( ProgramScreen.keyB );
        assertNull( "closed", Phone.get( screen, "menu" ) );
        Phone.key( ProgramScreen.keyA, '8', '8', ProgramScreen.fireKey );
        assertNull( Phone.get( screen, "menu" ) );
        assertEquals( "поиск", Phone.lines().get( 0 ) );
    }

    @Test
    public void everyScreenOpensFromTheMenuAndExitEndsTheMidlet() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        String[] titles = { "ТВ-программа", "сейчас в эфире", "поиск", "избранное", "новости", "каналы", "настройки", "клавиши" };
        for ( int entry = titles.length - 1; entry >= 0; entry-- ) {
            Phone.menu( entry );
            assertEquals( titles[ entry ], Phone.lines().get( 0 ) );
        }
        Phone.menu( 10 );
        // After exit the clock flag is off, and the emulator no longer holds TVControl as its
        // current MIDlet.
        assertFalse( "the clock stops", screen.running );
        assertNotSame( TVControl.instance, org.microemu.MIDletBridge.getCurrentMIDlet() );
    }
}
