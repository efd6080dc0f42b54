/*
 * Checks start-up on the simulated phone: a MIDP-2.0 start shows a splash image and then the
 * programme screen with its title, date and blinking clock; a MIDP-1.0 start puts the screen
 * inside a RootCanvas; and startApp after a pause shows the screen again and clears the pause.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Calendar;

import org.junit.Test;

import djaz.tv.TVControl;

public class StartTest {
    @Test
    public void startsOnMidp2WithTitleDateAndBlinkingClock() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        assertNotNull( "splash", ProgressScreen.getInstance().backgroundImage );
        assertSame( screen, Phone.displayed() );
        assertEquals( Phone.list( "ТВ-программа", "нет выбранных каналов" ), Phone.lines() );
        assertEquals( 5, ProgramScreen.channelCount );
        assertEquals( "Карусель - детский познавательный телеканал", ProgramScreen.channelNames[ 4 ] );
        Phone.paint();
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, hence the + 1; the date reads day.month.year.
        assertEquals( String.format( "%02d.%02d.%d", now.get( Calendar.DATE ), now.get( Calendar.MONTH ) + 1, now.get( Calendar.YEAR ) ),
                Phone.get( Phone.shown(), "cachedDate" ) );
        // the colon flips every 1.2 s, once the refresh thread wakes from its 4 s wait
        boolean blink = ( Boolean ) Phone.get( Phone.shown(), "blinkOn" );
        // Up to 60 polls of 100 ms, 6 s in all, which covers the 4 s wait plus one 1.2 s flip, 5.2
        // s.
        for ( int i = 0; i < 60 && Phone.get( Phone.shown(), "blinkOn" ).equals( blink ); i++ ) {
            Thread.sleep( 100 );
        }
        assertNotEquals( "the clock's colon blinks", blink, Phone.get( Phone.shown(), "blinkOn" ) );
    }

    @Test
    public void startsOnNokiaMidp1ThroughRootCanvas() throws Exception {
        Phone.fresh( false );
        ProgramScreen screen = Phone.start( false, "MIDP-1.0" );
        assertTrue( Phone.displayed() instanceof RootCanvas );
        assertSame( screen, Phone.get( Phone.displayed(), "mainCanvas" ) );
        assertEquals( 1, BaseCanvas.screenType );
    }

    @Test
    public void showsTheProgramScreenAgainAfterAPause() throws Exception {
        ProgramScreen screen = Phone.fresh( false );
        // Pausing and hiding the screen first means the assertions below can only pass if startApp
        // shows it and clears the flag.
        TVControl.instance.setPaused( true );
        screen.visible = false;
        TVControl.instance.startApp();
        assertTrue( "shown again", screen.visible );
        assertSame( screen, Phone.displayed() );
        assertEquals( false, Phone.get( TVControl.instance, "paused" ) );
    }
}
