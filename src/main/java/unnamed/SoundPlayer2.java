/*
 * Plays a bundled sound by opening the resource under /res/ with the stored name and starting a
 * new media player on each call. Media and I/O errors are swallowed, so failures are silent.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

public final class SoundPlayer2 {
    String resourceName;
    String mimeType;
    
    public SoundPlayer2( String resName, String mime ) {
        resourceName = resName;
        mimeType = mime;
    }
    
    public final void play() {
        InputStream stream = getClass().getResourceAsStream( new StringBuffer( "/res/" ).append( resourceName ).toString() );
        try {
           ( Manager.createPlayer( stream, mimeType ) ).start();
        }
        catch ( MediaException exception ) {}
        catch (IOException exception) {}
    }
}
