/*
 * Plays a bundled sound by opening the resource under /res/ with the stored name and starting a
 * new media player on each call; the player and the stream are closed when the sound ends. Media
 * and I/O errors are swallowed, so failures are silent.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer2 implements PlayerListener {
    String resourceName;
    String mimeType;
    private InputStream stream;
    
    public SoundPlayer2( String resName, String mime ) {
        resourceName = resName;
        mimeType = mime;
    }
    
    public final void play() {
        stream = getClass().getResourceAsStream( new StringBuffer( "/res/" ).append( resourceName ).toString() );
        try {
           Player player = Manager.createPlayer( stream, mimeType );
           player.addPlayerListener( this );
           player.start();
        }
        catch ( MediaException exception ) {}
        catch (IOException exception) {}
    }

    public final void playerUpdate( Player player, String event, Object eventData ) {
        if ( PlayerListener.END_OF_MEDIA.equals( event ) ) {
            player.close();
            try {
                stream.close();
            }
            catch ( IOException exception ) {}
        }
    }
}
