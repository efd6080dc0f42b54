/*
 * Stand-in for Siemens' com.siemens.mp.media.Player: hands on to a javax.microedition.media player.
 */
package com.siemens.mp.media;

public class Player {
    private final javax.microedition.media.Player player;

    Player( javax.microedition.media.Player player ) {
        this.player = player;
    }

    /** The listener hears the events of the player it hands on to, as this player's. */
    public void addPlayerListener( final PlayerListener listener ) {
        player.addPlayerListener( new javax.microedition.media.PlayerListener() {
            public void playerUpdate( javax.microedition.media.Player from, String event, Object eventData ) {
                listener.playerUpdate( Player.this, event, eventData );
            }
        } );
    }

    public void close() {
        player.close();
    }

    public void start() throws MediaException {
        try {
            player.start();
        } catch ( javax.microedition.media.MediaException e ) {
            throw new MediaException( e.getMessage() );
        }
    }
}
