package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Checks that news fetched with a download is listed with a Spacer after each item, that opening
 * the list clears newsUpdated, that the news survives a restart, and the message shown when none
 * is stored.
 */
public class NewsTest {
    @Test
    public void downloadsTwoNewsItemsAndShowsThem() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        Phone.server( true );
        Phone.news( "news.txt", "18.12 Программа на праздники будет загружена позже.\n17.12 Добавлен канал.\n" );
        Phone.schedule( 1, DownloadTest.DAY );
        Phone.choose( 0 );
        Phone.menu( 8 );
        assertTrue( screen.newsUpdated );
        Phone.menu( 9 );
        assertEquals( Phone.list( "новости", "18.12 Программа на праздники будет загружена позже.", "Spacer", "17.12 Добавлен канал.", "Spacer" ), Phone.lines() );
        // Item 0 is the long first news line and item 2 the short second one, so a taller item 0
        // means its text was wrapped.
        assertTrue( "wrapped", ( ( Component ) Phone.shown().getItems().elementAt( 0 ) ).getHeight() > ( ( Component ) Phone.shown().getItems().elementAt( 2 ) ).getHeight() );
        assertFalse( screen.newsUpdated );
        Phone.start( false, "MIDP-2.0" );
        Phone.menu( 4 );
        assertEquals( 5, Phone.lines().size() );
    }

    @Test
    public void saysSoWithNoNewsStored() throws Exception {
        Phone.fresh( false );
        Phone.menu( 4 );
        assertEquals( Phone.list( "новости", "нет новостей" ), Phone.lines() );
    }
}
