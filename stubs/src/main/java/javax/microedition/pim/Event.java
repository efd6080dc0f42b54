/*
 * Stand-in for JSR-75's javax.microedition.pim.Event: one value a field (a string, a date or an
 * int), kept by its EventList once committed.
 */
package javax.microedition.pim;

import java.util.Enumeration;
import java.util.Hashtable;

public class Event {
    public static final int ALARM = 100;
    public static final int END = 102;
    public static final int START = 106;
    public static final int SUMMARY = 107;

    private final EventList list;
    private final Hashtable values = new Hashtable();

    Event( EventList list ) {
        this.list = list;
    }

    /**
     * The index is ignored here, so any index gives the field's one value; JSR-75 throws
     * IndexOutOfBoundsException for an index at or past countValues.
     */
    public String getString( int field, int index ) {
        return ( String ) value( field );
    }

    /** 1 when the field holds a value, else 0. */
    public int countValues( int field ) {
        return values.containsKey( new Integer( field ) ) ? 1 : 0;
    }

    public long getDate( int field, int index ) {
        return ( ( Long ) value( field ) ).longValue();
    }

    /**
     * A second value replaces the first in this stub, where JSR-75 adds it or throws
     * FieldFullException when the field is full.
     */
    public void addString( int field, int attributes, String value ) {
        values.put( new Integer( field ), value );
    }

    public void addDate( int field, int attributes, long value ) {
        values.put( new Integer( field ), new Long( value ) );
    }

    public void addInt( int field, int attributes, int value ) {
        values.put( new Integer( field ), new Integer( value ) );
    }

    public void commit() throws PIMException {
        list.commit( this );
    }

    private Object value( int field ) {
        Object value = values.get( new Integer( field ) );
        if ( value == null ) {
            throw new IndexOutOfBoundsException( "no value in field " + field );
        }
        return value;
    }

    String format() {
        StringBuffer line = new StringBuffer();
        for ( Enumeration e = values.keys(); e.hasMoreElements(); ) {
            Object field = e.nextElement();
            Object value = values.get( field );
            String type = value instanceof String ? "s" : value instanceof Long ? "d" : "i";
            line.append( line.length() > 0 ? "\t" : "" ).append( field ).append( ':' ).append( type ).append( ':' ).append( value );
        }
        return line.toString();
    }

    static Event parse( EventList list, String line ) {
        Event event = new Event( list );
        int start = 0;
        while ( start <= line.length() ) {
            int end = line.indexOf( '\t', start );
            if ( end < 0 ) {
                end = line.length();
            }
            String part = line.substring( start, end );
            int colon = part.indexOf( ':' );
            int field = Integer.parseInt( part.substring( 0, colon ) );
            char type = part.charAt( colon + 1 );
            String value = part.substring( colon + 3 );
            if ( type == 's' ) {
                event.addString( field, 0, value );
            } else if ( type == 'd' ) {
                event.addDate( field, 0, Long.parseLong( value ) );
            } else {
                event.addInt( field, 0, Integer.parseInt( value ) );
            }
            start = end + 1;
        }
        return event;
    }
}
