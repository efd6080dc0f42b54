/*
 * Stand-in for JSR-75's javax.microedition.pim.PIMException.
 */
package javax.microedition.pim;

/**
 * Carries only a message, unlike JSR-75's PIMException, which also holds a reason code.
 */
public class PIMException extends Exception {
    public PIMException( String message ) {
        super( message );
    }
}
