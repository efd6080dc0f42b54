/*
 * Checks favourites and phone reminders on a programme downloaded for two channels over two days.
 * downloaded fills the server and fetches; remindersOn also switches reminders on in the settings
 * and saves them, so that the next start with PIM syncs them. The tests mark and unmark favourites
 * by key across channels and days, and check the favourites list and that it persists after a
 * restart. They also add and remove a reminder in the file-backed phone reminder list, including
 * when that list cannot be opened.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class FavouritesTest {
    static void downloaded( boolean pim ) throws Exception {
        Phone.fresh( pim );
        Phone.server( true );
        // Channel ids 1 and 2 each get today's and the next day's entries, and both are fetched
        // after ticking channel indexes 0 and 1.
        Phone.schedule( 1, new String[] { "09:00 Новости", "21:00 Время" }, new String[] { "10:00 Утро" } );
        Phone.schedule( 2, new String[] { "11:00 Вести", "23:30 Кино" }, new String[] { "20:00 Вести" } );
        Phone.choose( 0, 1 );
        Phone.menu( 8 );
    }

    /** Downloaded, with phone reminders switched on for the next start. */
    static void remindersOn() throws Exception {
        downloaded( true );
        Phone.menu( 6 );
        Phone.select( "Напоминания" );
        Phone.key( ProgramScreen.fireKey );
        SettingsTest.save();
    }

    static boolean highlighted( String prefix ) throws Exception {
        Phone.select( prefix );
        return ( Boolean ) Phone.get( Phone.shown().getItems().elementAt( Phone.shown().selected ), "highlighted" );
    }

    @Test
    public void marksFavouritesOverTwoChannelsAndDaysAndKeepsThem() throws Exception {
        downloaded( false );
        Phone.select( "21:00" );
        Phone.key( ProgramScreen.fireKey );
        Phone.select( "09:00" );
        // Two presses of '5' mark 09:00 and then unmark it, which is why it is not highlighted
        // after the restart.
        Phone.key( '5', '5' );
        Phone.key( ProgramScreen.keyJ );
        Phone.select( "10:00" );
        Phone.key( ProgramScreen.fireKey );
        Phone.key( ProgramScreen.keyH );
        Phone.select( "20:00" );
        Phone.key( ProgramScreen.fireKey );
        Phone.key( ProgramScreen.keyI );
        Phone.select( "23:30" );
        Phone.key( ProgramScreen.fireKey );
        assertEquals( 4, Phone.screen.favorites.length );
        Phone.menu( 3 );
        String[] expected = { "избранное", "Первый канал", "21:00 Время", "Россия 1", "23:30 Кино", "Первый канал", "10:00 Утро", "Россия 1", "20:00 Вести" };
        assertEquals( 11, Phone.lines().size() );
        assertEquals( Phone.list( expected ).subList( 1, 5 ), Phone.lines().subList( 2, 6 ) );
        assertEquals( Phone.list( expected ).subList( 5, 9 ), Phone.lines().subList( 7, 11 ) );

        Phone.start( false, "MIDP-2.0" );
        assertTrue( highlighted( "21:00" ) );
        assertFalse( highlighted( "09:00" ) );
        Phone.menu( 3 );
        assertEquals( 11, Phone.lines().size() );
    }

    @Test
    public void saysSoWithoutFavourites() throws Exception {
        Phone.fresh( false );
        Phone.choose( 0 );
        Phone.menu( 3 );
        assertEquals( Phone.list( "избранное", "нет избранного" ), Phone.lines() );
    }

    @Test
    public void addsAndRemovesAPhoneReminder() throws Exception {
        remindersOn();
        // the phone's own events: one without a date, one without a text
        File events = new File( Phone.HOME, "pim-Reminder" );
        // Two entries that the programme did not write; once the added reminder is removed, the
        // file must hold exactly these again.
        String own = "107:s:Позвонить\n106:d:" + System.currentTimeMillis() + "\n";
        Files.write( events.toPath(), own.getBytes( StandardCharsets.UTF_8 ) );
        Phone.start( true, "MIDP-2.0" );
        assertTrue( Component.reminderSync );
        Phone.menu( 0 );
        Phone.select( "21:00" );
        Phone.key( ProgramScreen.fireKey, ProgramScreen.keyF, ProgramScreen.fireKey );
        String written = "";
        // The file is polled for up to 5 s (50 × 100 ms) for the channel name with the entry, as
        // the write may land after the keys have been handled.
        for ( int i = 0; i < 50 && !written.contains( "Первый канал 21:00 Время" ); i++ ) {
            Thread.sleep( 100 );
            written = events.exists() ? new String( Files.readAllBytes( events.toPath() ), StandardCharsets.UTF_8 ) : "";
        }
        assertTrue( written.contains( "Первый канал 21:00 Время" ) );

        Phone.start( true, "MIDP-2.0" );
        Phone.select( "21:00" );
        assertTrue( "marked after a restart", ( Boolean ) Phone.get( Phone.shown().getItems().elementAt( Phone.shown().selected ), "marked" ) );
        // On the marked item the popup takes three moves down, not one as before, before the fire
        // key that clears the reminder.
        Phone.key( ProgramScreen.fireKey, ProgramScreen.keyF, ProgramScreen.keyF, ProgramScreen.keyF, ProgramScreen.fireKey );
        assertEquals( 0, Phone.screen.reminders.length );
        assertEquals( own, new String( Files.readAllBytes( events.toPath() ), StandardCharsets.UTF_8 ) );
    }

    @Test
    public void aReminderListThatWillNotOpenLeavesTheProgrammeWorking() throws Exception {
        remindersOn();
        // the phone's reminder list cannot be opened: setting and clearing a reminder leave the screen working
        new File( Phone.HOME, "pim-Reminder" ).mkdirs();
        Phone.start( true, "MIDP-2.0" );
        Phone.menu( 0 );
        Phone.select( "21:00" );
        Phone.key( ProgramScreen.fireKey, ProgramScreen.keyF, ProgramScreen.fireKey );
        Phone.key( ProgramScreen.fireKey, ProgramScreen.keyF, ProgramScreen.keyF, ProgramScreen.keyF, ProgramScreen.fireKey );
        assertEquals( 0, Phone.screen.reminders.length );
    }
}
