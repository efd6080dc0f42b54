package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/**
 * Checks the on-air screen, which lists each ticked channel with what is on now. After a time
 * offset and a count of next entries are set on the settings screen, it shows the current entry
 * followed by that many later ones. A channel with nothing today is left out, and with nothing on
 * air a single message is shown.
 */
public class NowOnAirTest {
    @Test
    public void listsWhatIsOnAirOnEachChannelWithTheNextOnes() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.server( true );
        Phone.schedule( 1, ProgrammeTest.hourly( "Первый" ) );
        Phone.schedule( 2, ProgrammeTest.hourly( "Россия" ) );
        Phone.schedule( 4, new String[ 0 ], ProgrammeTest.hourly( "завтра" ) );
        Phone.schedule( 5, ProgrammeTest.hourly( "Культура" ) );
        Phone.choose( 0, 1, 2, 3 );
        Phone.menu( 8 );
        Phone.key( ProgramScreen.keyH );
        Phone.menu( 1 );
        // Schedule days start at 06:00, so the index is the clock hour minus 6, modulo 24: at
        // 10:00 it is 4, and at 03:00 it is 21.
        int hour = ( Calendar.getInstance().get( Calendar.HOUR_OF_DAY ) + 18 ) % 24;
        assertEquals( Phone.list( "сейчас в эфире", "Первый канал", ProgrammeTest.hourly( "Первый" )[ hour ], "Россия 1", ProgrammeTest.hourly( "Россия" )[ hour ],
                "Культура", ProgrammeTest.hourly( "Культура" )[ hour ] ), Phone.lines() );

        // two next ones and an hour's time offset, set on the settings screen; the offset does not cross 06:00, where the day changes
        String offset = hour == 23 ? "-0100" : "+0100";
        Phone.menu( 6 );
        SettingsTest.field( 1 ).setText( offset );
        Phone.select( "0" );
        Phone.key( ProgramScreen.keyH, ProgramScreen.keyH );
        SettingsTest.save();
        assertEquals( "2", screen.settings[ 6 ] );
        Phone.menu( 1 );
        hour += hour == 23 ? -1 : 1;
        List<String> lines = Phone.lines();
        // Fewer next entries remain near the end of the day: at index 22 only one follows.
        int next = Math.min( 2, 23 - hour );
        int first = lines.indexOf( "Россия 1" ) + 1;
        assertEquals( Arrays.asList( ProgrammeTest.hourly( "Россия" ) ).subList( hour, hour + next + 1 ), lines.subList( first, first + next + 1 ) );
        assertEquals( "Культура", lines.get( first + next + 1 ) );
    }

    @Test
    public void saysSoWhenNothingIsOnAir() throws Exception {
        Phone.fresh( false );
        Phone.choose( 0 );
        Phone.menu( 1 );
        assertEquals( Phone.list( "сейчас в эфире", "сейчас нет передач" ), Phone.lines() );
    }
}
