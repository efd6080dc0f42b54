/*
 * Stand-in for Siemens' com.siemens.mp.media.PlayerListener: hears a player's events, named as
 * javax.microedition.media's.
 */
package com.siemens.mp.media;

public interface PlayerListener {
    String END_OF_MEDIA = javax.microedition.media.PlayerListener.END_OF_MEDIA;

    void playerUpdate( Player player, String event, Object eventData );
}
