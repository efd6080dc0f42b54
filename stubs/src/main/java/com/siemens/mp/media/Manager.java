/*
 * Stand-in for Siemens' com.siemens.mp.media.Manager: opens a resource of the MIDlet's jar and hands
 * it on to javax.microedition.media.Manager (".mid" as MIDI, anything else as WAV).
 */
package com.siemens.mp.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {
    private Manager() {
    }

    public static Player createPlayer( String locator ) throws IOException, MediaException {
        InputStream stream = Manager.class.getResourceAsStream( locator );
        if ( stream == null ) {
            throw new IOException( "no resource " + locator );
        }
        try {
            return new Player( javax.microedition.media.Manager.createPlayer( stream, locator.endsWith( ".mid" ) ? "audio/midi" : "audio/x-wav" ) );
        } catch ( javax.microedition.media.MediaException e ) {
            throw new MediaException( e.getMessage() );
        }
    }
}
