/*
 * Stand-in for JSR-75's javax.microedition.pim.EventList: the events of one list, read from its
 * file when opened and written back on every commit and removal; one line an event, its fields
 * separated by tabs as field:type:value (type s string, d date, i int).
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class EventList {
    private final File file;
    private final Vector events = new Vector();
    private boolean open = true;

    EventList( File file ) throws PIMException {
        this.file = file;
        if ( !file.exists() ) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader( new InputStreamReader( new FileInputStream( file ), "UTF-8" ) );
            try {
                for ( String line = in.readLine(); line != null; line = in.readLine() ) {
                    if ( line.length() > 0 ) {
                        events.addElement( Event.parse( this, line ) );
                    }
                }
            } finally {
                in.close();
            }
        } catch ( IOException e ) {
            throw new PIMException( e.getMessage() );
        }
    }

    /**
     * This stub keeps no open mode, so creating and removing events never throws the
     * SecurityException that JSR-75 gives for a list opened READ_ONLY.
     */
    public Event createEvent() {
        return new Event( this );
    }

    /** The JSR-75 event fields, ALARM (100) to UID (108). */
    public boolean isSupportedField( int field ) {
        return field >= 100 && field <= 108;
    }

    public Enumeration items() throws PIMException {
        checkOpen();
        return ( ( Vector ) events.clone() ).elements();
    }

    public void removeEvent( Event event ) throws PIMException {
        checkOpen();
        if ( !events.removeElement( event ) ) {
            throw new PIMException( "event not in the list" );
        }
        save();
    }

    public void close() throws PIMException {
        checkOpen();
        open = false;
    }

    void commit( Event event ) throws PIMException {
        checkOpen();
        if ( !events.contains( event ) ) {
            events.addElement( event );
        }
        save();
    }

    private void checkOpen() throws PIMException {
        if ( !open ) {
            throw new PIMException( "list closed" );
        }
    }

    private void save() throws PIMException {
        try {
            Writer out = new OutputStreamWriter( new FileOutputStream( file ), "UTF-8" );
            try {
                for ( int i = 0; i < events.size(); i++ ) {
                    out.write( ( ( Event ) events.elementAt( i ) ).format() + "\n" );
                }
            } finally {
                out.close();
            }
        } catch ( IOException e ) {
            throw new PIMException( e.getMessage() );
        }
    }
}
