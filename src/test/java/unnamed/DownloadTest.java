/*
 * Checks the download path against the local programme server. Channels ticked on the channels
 * screen survive a restart, and a download fills channelFlags, channelDates, the news flag and the
 * stored programmes. A repeated download stores each day once, and unticking a channel removes its
 * programme. An unreachable server leaves an error that the fire key clears. Every test begins
 * with Phone.fresh, so no record store carries over between tests.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class DownloadTest {
    /**
     * One day's schedule in the server's "HH:MM text" form; passing it twice to Phone.schedule
     * gives two days.
     */
    static final String[] DAY = { "06:00 Доброе утро", "21:00 Время" };

    @Test
    public void chosenChannelsAreKeptAfterARestart() throws Exception {
        Phone.fresh( false );
        Phone.choose( 0, 2, 4 );
        // Ticking index 4 a second time unticks it, so after the restart only indexes 0 and 2 are
        // flagged, in that order.
        Phone.choose( 4 );
        ProgramScreen screen = Phone.start( false, "MIDP-2.0" );
        assertArrayEquals( new int[] { 1, 0, 1, 0, 0 }, screen.channelFlags );
        assertArrayEquals( new int[] { 0, 2 }, screen.channelOrder );
        assertEquals( "Первый канал", Phone.lines().get( 0 ) );

        // a name too long for its line scrolls at one pace, however often the screen is painted
        Phone.menu( 5 );
        Phone.shown().select( 4 );
        for ( int i = 0; i < 5; i++ ) {
            Phone.paint();
        }
        ScrollingCheckBox box = ( ScrollingCheckBox ) Phone.shown().getItems().elementAt( 4 );
        // Waits up to 3 s (150 × 20 ms) for the first step, then 200 ms more; at a step of 2 every
        // 0.3 s this allows one or two steps, however many extra paints came before.
        for ( int i = 0; i < 150 && box.scrollOffset == 0; i++ ) {
            Thread.sleep( 20 );
        }
        Thread.sleep( 200 );
        assertTrue( "a step of 2 every 0.3 s: " + box.scrollOffset, box.scrollOffset >= 2 && box.scrollOffset <= 4 );
    }

    @Test
    public void downloadsTheChosenChannelsProgrammes() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.server( true );
        Phone.schedule( 1, DAY, DAY );
        Phone.schedule( 4, DAY );
        Phone.news( "news.txt", "18.12 Новость\n" );
        Phone.choose( 0, 1, 2 );
        Phone.menu( 8 );
        // Index 0 got two days and index 2 one day, and both end at 2; index 1 has no schedule
        // file on the server and ends at 3; unticked indexes stay 0.
        assertArrayEquals( "channel 2 has no schedule", new int[] { 2, 3, 2, 0, 0 }, screen.channelFlags );
        assertEquals( ProgramScreen.stringToBytes( screen.channelDates[ 0 ] ).length, 10 );
        assertTrue( screen.newsUpdated );
        assertEquals( Phone.list( "Первый канал", "06:00 Доброе утро", "21:00 Время" ), Phone.lines() );
        assertEquals( "kept", 2, Phone.start( false, "MIDP-2.0" ).channelFlags[ 2 ] );

        // again: the last day comes again and replaces the stored one; untick: the stored programme goes
        byte[] stored = ProgramScreen.loadBytes( "tv_prog_1" );
        Phone.menu( 8 );
        assertArrayEquals( new int[] { 2, 3, 2, 0, 0 }, Phone.screen.channelFlags );
        assertEquals( "each day once", ProgramScreen.bytesToString( stored ), ProgramScreen.bytesToString( ProgramScreen.loadBytes( "tv_prog_1" ) ) );
        Phone.choose( 0 );
        assertNull( ProgramScreen.loadBytes( "tv_prog_1" ) );
        assertNotNull( ProgramScreen.loadBytes( "tv_prog_4" ) );
    }

    @Test
    public void anUnreachableServerShowsTheErrorAndTheProgramGoesOn() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.server( false );
        Phone.choose( 0 );
        Phone.menu( 8 );
        // Proxy port 1 cannot be reached, so the download leaves the error text and the ticked
        // channel stays at flag 1.
        assertTrue( ( ( String ) Phone.get( screen, "errorText" ) ).startsWith( "ошибка" ) );
        assertEquals( 1, screen.channelFlags[ 0 ] );
        Phone.key( ProgramScreen.fireKey );
        assertNull( Phone.get( screen, "errorText" ) );
        Phone.menu( 5 );
        assertEquals( "каналы", Phone.lines().get( 0 ) );
    }
}
