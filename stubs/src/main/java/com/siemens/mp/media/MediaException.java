/*
 * Stand-in for Siemens' com.siemens.mp.media.MediaException.
 */
package com.siemens.mp.media;

public class MediaException extends Exception {
    public MediaException( String message ) {
        super( message );
    }
}
