/*
 * Runs searches after a simulated download in which the first chosen channel has two days of
 * entries, the second three and the third none. search fills the query field, sets the channel
 * choice and the day choice, presses the search button with fireKey and returns the result lines;
 * the tests check the found lines, the not-found message, the query history, multi-tap entry and
 * the history popup.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

public class SearchTest {
    static void downloaded() throws Exception {
        Phone.fresh( false );
        Phone.server( true );
        Phone.schedule( 1, new String[] { "09:00 Новости", "21:00 Время" }, new String[] { "09:00 Новости дня" } );
        Phone.schedule( 2, new String[] { "11:00 Вести" }, new String[] { "20:00 Вести", "21:00 Football" }, new String[] { "20:00 Вести недели" } );
        Phone.choose( 0, 1, 2 );
        Phone.menu( 8 );
    }

    /** Searches text on the search screen: all channels or the shown one, all days or today; returns the results. */
    static List<String> search( String text, boolean allChannels, boolean allDays ) throws Exception {
        Phone.menu( 2 );
        ( ( InputField ) Phone.shown().getItems().elementAt( 0 ) ).setText( text );
        Phone.shown().select( 1 );
        // Item 1 is the channel choice and item 2 the day choice; each gets keyG and then keyH for
        // the all option or keyG again for the narrow one.
        Phone.key( ProgramScreen.keyG, allChannels ? ProgramScreen.keyH : ProgramScreen.keyG );
        Phone.shown().select( 2 );
        Phone.key( ProgramScreen.keyG, allDays ? ProgramScreen.keyH : ProgramScreen.keyG );
        Phone.shown().select( 3 );
        Phone.key( ProgramScreen.fireKey );
        // Lines before index 5 belong to the form, so only what the search printed below it is
        // returned.
        return Phone.lines().subList( 5, Phone.lines().size() );
    }

    @Test
    public void searchesThisChannelAndAllChannelsFoundAndNotFound() throws Exception {
        downloaded();
        List<String> found = search( "НОВОСТИ", false, true );
        // The channel name, then for each of its two days a line before the match, so the matches
        // sit at 2 and 4; the upper-case query still finds mixed-case entries.
        assertEquals( 5, found.size() );
        assertEquals( "Первый канал", found.get( 0 ) );
        assertEquals( "09:00 Новости", found.get( 2 ) );
        assertEquals( "09:00 Новости дня", found.get( 4 ) );
        // Only tomorrow has "дня", so searching today alone finds nothing.
        assertEquals( Phone.list( "ничего не найдено" ), search( "дня", false, false ) );
        // all Россия 1's days, though the shown channel has fewer; none for НТВ, which has no programme
        found = search( "вести", true, true );
        assertEquals( 7, found.size() );
        assertEquals( "Россия 1", found.get( 0 ) );
        assertEquals( "11:00 Вести", found.get( 2 ) );
        assertEquals( "20:00 Вести", found.get( 4 ) );
        assertEquals( "20:00 Вести недели", found.get( 6 ) );
        // A Cyrillic word does not match the Latin "Football".
        assertEquals( Phone.list( "ничего не найдено" ), search( "футбол", true, true ) );
        // Newest first, one entry a search, including those that found nothing.
        assertArrayEquals( new String[] { "футбол", "вести", "дня", "НОВОСТИ" }, ProgramScreen.history );
    }

    @Test
    public void entersCyrillicAndLatinWordsByMultiTap() throws Exception {
        downloaded();
        Phone.menu( 2 );
        // the keys and the paint run together, before the pause that commits the letter
        char[] hints = Phone.serially( () -> {
            Phone.screen.keyPressed( '2' );
            Phone.screen.keyPressed( '2' );
            Phone.draw();
            return ( char[] ) Phone.get( Phone.screen, "hintChars" );
        } );
        assertEquals( "абвг2abc", new String( hints ) );
        assertEquals( 'б', Phone.get( Phone.screen, "hintChar" ) );
        // After the '#' below, the same keys give Latin letters, as "foot" in the expected text
        // shows.
        Phone.type( "2 33 666 7 4" );
        Phone.key( '#' );
        Phone.type( "333333333 6666666 6666666 8888888" );
        assertEquals( "вести foot", Phone.text( Phone.shown().getItems().elementAt( 0 ) ) );
        Phone.shown().select( 1 );
        Phone.key( ProgramScreen.keyH );
        Phone.shown().select( 3 );
        Phone.key( ProgramScreen.fireKey );
        assertEquals( "ничего не найдено", Phone.lines().get( 5 ) );
    }

    @Test
    public void theHistoryPopupGivesBackAnEarlierSearch() throws Exception {
        downloaded();
        search( "вести", true, true );
        search( "время", true, true );
        Phone.shown().select( 0 );
        Phone.key( ProgramScreen.keyH );
        Phone.paint();
        PopupMenu popup = ProgramScreen.activePopup;
        assertEquals( 2, popup.itemCount );
        // keyF moves to the second, older entry of the two.
        Phone.key( ProgramScreen.keyF, ProgramScreen.fireKey );
        assertEquals( "вести", Phone.text( Phone.shown().getItems().elementAt( 0 ) ) );
        assertNull( ProgramScreen.activePopup );

        Phone.key( ProgramScreen.keyH );
        Phone.paint();
        // clearKey with the popup open deletes the entry under the cursor, here the newest, время.
        Phone.key( ProgramScreen.clearKey );
        assertArrayEquals( new String[] { "вести" }, ProgramScreen.history );
        Phone.key( ProgramScreen.keyG );
        Phone.paint();
        assertNull( ProgramScreen.activePopup );
    }
}
