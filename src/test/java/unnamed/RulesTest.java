/*
 * The helpers below build the byte form and the dates that ProgramScreen stores, so a stored
 * channel can be written in tests as date|entry|entry| text; the last test runs applyData and then
 * saveChannel on one fresh screen and the record store key tv_prog_1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.time.LocalDate;

import org.junit.Test;

/** The rules that the jobs rest on: the text encoding, records, day numbers, parsing and merging stored days. */
public class RulesTest {
    static byte[] bytes( String s ) {
        return ProgramScreen.stringToBytes( s );
    }

    static String date( int day ) {
        // Adds back the 13560 that dayNumber takes off, so date(dayNumber(y, m, d)) yields y-m-d
        // again.
        return LocalDate.ofEpochDay( day + 13560 ).toString();
    }

    @Test
    public void textIsWindows1251AndRecordsEndWithABar() throws Exception {
        String text = "Ёлка ёж АЯая Football 12:00";
        assertArrayEquals( text.getBytes( "windows-1251" ), bytes( text ) );
        assertEquals( text, ProgramScreen.bytesToString( text.getBytes( "windows-1251" ) ) );
        // The empty record between two bars is kept, and nothing follows the last bar, so three
        // records result.
        assertArrayEquals( new String[] { "a", "", "b c" }, ProgramScreen.splitRecords( "a||b c|" ) );
        assertEquals( 0, ProgramScreen.splitRecords( "no bar" ).length );
        assertEquals( "ЁЛКА FOOTBALL 1+1", ProgramScreen.normalizeName( "ёлка Football 1+1" ) );
    }

    @Test
    public void dayNumbersCountFrom1970Less13560() {
        // 2000 is a leap year and 2100 is not, so both February ends are covered; 1970-01-01 gives
        // -13560, so negative day numbers must come out right too.
        for ( String day : new String[] { "1970-01-01", "2000-02-29", "2000-03-01", "2024-12-31", "2026-12-18", "2100-03-01" } ) {
            LocalDate d = LocalDate.parse( day );
            assertEquals( day, d.toEpochDay() - 13560, ProgramScreen.dayNumber( d.getYear(), d.getMonthValue(), d.getDayOfMonth() ) );
        }
    }

    @Test
    public void storedDaysArePastDroppedAndMergedWithNewOnes() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        int today = ProgramScreen.today();
        String stored = date( today - 1 ) + "|06:00 Вчера|" + date( today ) + "|06:00 Сегодня|01:00 Ночью|" + date( today + 1 ) + "|07:00 Завтра|";
        screen.activeIndex = 1;
        screen.currentIndex = 0;
        screen.applyData( bytes( stored ), false );
        // Yesterday's day is dropped from the stored text, leaving today and tomorrow in order.
        assertArrayEquals( new int[] { today, today + 1 }, screen.primaryIndices );
        assertEquals( "01:00 Ночью", ProgramScreen.bytesToString( screen.primaryData[ 0 ][ 1 ] ) );
        screen.applyData( bytes( stored ), true );
        // With true, tomorrow is dropped as well and only today is kept.
        assertArrayEquals( new int[] { today }, screen.primaryIndices );
        screen.applyData( null, false );
        assertEquals( 0, screen.primaryData.length );

        screen.channelFlags[ 0 ] = 2;
        ProgramScreen.saveBytes( "tv_prog_1", bytes( stored ) );
        screen.saveChannel( bytes( date( today + 2 ) + "|08:00 Потом|" ), "1", 0, date( today + 2 ) );
        // The saved text runs from today on, yesterday dropped, with the new day appended after
        // tomorrow.
        assertEquals( stored.substring( stored.indexOf( date( today ) ) ) + date( today + 2 ) + "|08:00 Потом|", ProgramScreen.bytesToString( ProgramScreen.loadBytes( "tv_prog_1" ) ) );
        assertEquals( 2, screen.channelFlags[ 0 ] );
        assertEquals( date( today + 2 ), screen.channelDates[ 0 ] );
    }
}
