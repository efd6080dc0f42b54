/*
 * Stand-in for Siemens' com.siemens.mp.media.Player: hands on to a javax.microedition.media player.
 */
package com.siemens.mp.media;

public class Player {
    private final javax.microedition.media.Player player;

    Player( javax.microedition.media.Player player ) {
        this.player = player;
    }

    public void start() throws MediaException {
        try {
            player.start();
        } catch ( javax.microedition.media.MediaException e ) {
            throw new MediaException( e.getMessage() );
        }
    }
}
