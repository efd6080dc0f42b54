/*
 * Checks the programme view after a fresh start in which two channels get schedules for today and
 * tomorrow, three channels are chosen and menu item 8 runs; keys then step across channels and
 * days, and each step is checked against the lines shown, the selected row and the arrow mode.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

public class ProgrammeTest {
    /** A programme an hour, 06:00 to 05:00, so that one is always on air. */
    static String[] hourly( String name ) {
        String[] day = new String[ 24 ];
        for ( int i = 0; i < 24; i++ ) {
            // Entry i starts at hour (i + 6) % 24, so i = 0 gives "06:00 name 0" and i = 18 gives
            // "00:00 name 18"; the trailing number keeps all 24 lines distinct.
            day[ i ] = String.format( "%02d:00 %s %d", ( i + 6 ) % 24, name, i );
        }
        return day;
    }

    @Test
    public void showsTwoChannelsOverTwoDays() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.server( true );
        Phone.schedule( 1, hourly( "Первый" ), new String[] { "07:00 Завтра" } );
        Phone.schedule( 4, new String[] { "10:00 НТВ сегодня" }, new String[] { "11:00 НТВ завтра" } );
        Phone.choose( 0, 1, 2 );
        Phone.menu( 8 );
        // The channel's name line plus the 24 entries of today.
        assertEquals( 25, Phone.lines().size() );
        int hour = Calendar.getInstance().get( Calendar.HOUR_OF_DAY );
        // At hour h the entry on air is the i with (i + 6) % 24 == h, which is (h + 18) % 24; at
        // 09:xx that is entry 3.
        assertEquals( "on air now", ( hour + 18 ) % 24, Phone.shown().selected );
        assertEquals( 2, Phone.get( Phone.shown(), "arrowMode" ) );

        Phone.key( ProgramScreen.keyJ );
        assertEquals( Phone.list( "Первый канал", "07:00 Завтра" ), Phone.lines() );
        assertEquals( 1, Phone.get( Phone.shown(), "arrowMode" ) );
        Phone.key( ProgramScreen.keyH );
        assertEquals( Phone.list( "Россия 1", "нет программы" ), Phone.lines() );
        Phone.key( ProgramScreen.keyH );
        assertEquals( "the same day", Phone.list( "НТВ", "11:00 НТВ завтра" ), Phone.lines() );
        Phone.key( ProgramScreen.keyI );
        assertEquals( Phone.list( "НТВ", "10:00 НТВ сегодня" ), Phone.lines() );
        Phone.key( ProgramScreen.keyH, ProgramScreen.keyG, ProgramScreen.keyG, ProgramScreen.keyG );
        assertEquals( "Первый канал", Phone.lines().get( 0 ) );
        assertEquals( 0, screen.currentChannel );
    }
}
