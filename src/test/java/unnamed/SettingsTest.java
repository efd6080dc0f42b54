/*
 * Edits the settings form (menu item 6) and the keys form (menu item 7) through the simulated
 * phone and saves with the сохранить button, then checks which values take effect at once, which
 * are refused with an error message, and what the next start reads back.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SettingsTest {
    static InputField field( int item ) throws Exception {
        return ( InputField ) Phone.shown().getItems().elementAt( item );
    }

    static void save() throws Exception {
        Phone.select( "сохранить" );
        Phone.key( ProgramScreen.fireKey );
    }

    @Test
    public void aTimeOffsetAppliesAtOnceAndOneNotASignAndFourDigitsIsRefused() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.menu( 6 );
        assertFalse( "no reminders without PIM", Phone.lines().contains( "Напоминания" ) );
        // +0130 is one hour and thirty minutes, an offset of 90 minutes.
        field( 1 ).setText( "+0130" );
        save();
        assertEquals( 90, ProgramScreen.dateFormatter.timeOffset );
        // No sign, a sign not in front, and a non-digit among the four digits; each must leave the
        // stored text and the offset as they were.
        for ( String bad : new String[] { "12", "0+130", "+01-3" } ) {
            field( 1 ).setText( bad );
            save();
            assertEquals( "часовой пояс: +ЧЧММ", Phone.get( screen, "errorText" ) );
            assertEquals( "+0130", screen.settings[ 2 ] );
            assertEquals( 90, ProgramScreen.dateFormatter.timeOffset );
            Phone.key( ProgramScreen.keyE );
            assertNull( "a key closes the message", Phone.get( screen, "errorText" ) );
        }
    }

    @Test
    public void everySettingIsKeptAndReadAtTheNextStart() throws Exception {
        Phone.fresh( true );
        Phone.menu( 6 );
        field( 1 ).setText( "-0200" );
        Phone.key( ProgramScreen.keyF, ProgramScreen.keyH, ProgramScreen.keyF );
        assertTrue( "the band below the view shows while the height is edited", ProgramScreen.showGuides );
        field( 5 ).setText( "150" );
        Phone.key( ProgramScreen.keyF );
        assertFalse( ProgramScreen.showGuides );
        Phone.key( ProgramScreen.fireKey, ProgramScreen.keyF, ProgramScreen.fireKey );
        save();

        // Restarts with true, as the fresh start of this test did, under which the form shows
        // Напоминания, unlike a start with false.
        ProgramScreen screen = Phone.start( true, "MIDP-2.0" );
        // "tv_option_" + 0.5 concatenates to "tv_option_0.5"; the record's fields split on bars,
        // so field 2 holds the -0200 offset (settings[2] in the first test) and field 7 the height
        // of 150.
        assertEquals( "999|0|-0200|69|0|0|1|150|1|0|0|0|1|", screen.readSetting( "tv_option_" + 0.5 ) );
        // -0200 gives -2 × 60 = -120 minutes.
        assertEquals( -120, ProgramScreen.dateFormatter.timeOffset );
        assertTrue( screen.fullScreen );
        assertEquals( 150, ProgramScreen.viewHeight );
        assertTrue( ProgramScreen.timeSync );
        Phone.menu( 6 );
        assertEquals( Phone.list( "настройки", "Часовой пояс", "-0200", "Следующих передач", "1", "Высота экрана", "150", "Полный экран", "Напоминания",
                "сохранить" ), Phone.lines() );
        assertTrue( ( ( ScrollingCheckBox ) Phone.shown().getItems().elementAt( 6 ) ).checked );
        assertTrue( ( ( ScrollingCheckBox ) Phone.shown().getItems().elementAt( 7 ) ).checked );
    }

    @Test
    public void aRedefinedFireKeyWorksAtOnceAndAfterARestart() throws Exception {
        Phone.fresh( false );
        Phone.menu( 7 );
        assertEquals( "выбор", Phone.lines().get( 5 ) );
        Phone.shown().select( 5 );
        Phone.key( '5' );
        // 53 is the character code of '5'.
        assertEquals( "key kode - /53/", Phone.lines().get( 6 ) );
        save();
        assertEquals( '5', ProgramScreen.fireKey );

        ProgramScreen screen = Phone.start( false, "MIDP-2.0" );
        assertEquals( '5', ProgramScreen.keyC );
        // With '5' as fire after the restart, this sequence ends on the search screen with no menu
        // left open.
        Phone.key( ProgramScreen.keyA, ProgramScreen.keyF, ProgramScreen.keyF, '5' );
        assertNull( Phone.get( screen, "menu" ) );
        assertEquals( "поиск", Phone.lines().get( 0 ) );
    }
}
