/*
 * Stand-in for JSR-75's javax.microedition.pim.PIM: the phone's event lists, "Events" and
 * "Reminder", each kept in its own text file beside the path in the system property pim.file
 * (default: .tvcontrol-pim in the user's home), so that events outlive a restart as a phone's do.
 */
package javax.microedition.pim;

import java.io.File;

public final class PIM {
    public static final int EVENT_LIST = 2;
    public static final int READ_WRITE = 3;

    private static PIM instance;

    private static final String[] LISTS = { "Events", "Reminder" };

    private PIM() {
    }

    public static PIM getInstance() {
        if ( instance == null ) {
            instance = new PIM();
        }
        return instance;
    }

    public String[] listPIMLists( int listType ) {
        return ( String[] ) LISTS.clone();
    }

    public EventList openPIMList( int listType, int mode ) throws PIMException {
        return openPIMList( listType, mode, LISTS[ 0 ] );
    }

    public EventList openPIMList( int listType, int mode, String name ) throws PIMException {
        String base = System.getProperty( "pim.file", new File( System.getProperty( "user.home" ), ".tvcontrol-pim" ).getPath() );
        return new EventList( new File( base + "-" + name ) );
    }
}
