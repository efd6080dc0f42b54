/*
 * A fixed-capacity character buffer with a cursor for text entry. The cursor moves between 0 and
 * the used length, and characters are inserted, overwritten or deleted at it. Slots past the
 * length are filled with spaces.
 */
package unnamed;

public final class InputBuffer {
    private int cursor = 0;
    private int length = 0;    
    private char[] chars;

    public InputBuffer( int maxChars ) {
        if ( maxChars > 0 ) chars = new char[ maxChars ];    
    }
    
    public final boolean moveLeft() {
        if ( cursor > 0 ) cursor--;
        else return false;
        return true;
    }
    
    public final boolean moveRight() {
        if ( cursor < length && cursor < chars.length ) cursor++;
        else return false;
        return true;
    }
    
    /**
     * Removes the character at the cursor and shifts the tail left: "abc" with cursor 1 becomes
     * "ac".
     */
    public final boolean deleteBack() {
        if ( cursor < 0 ) return false;
        if ( cursor >= length ) return false;
        length--;
        if ( cursor != length ) System.arraycopy( chars, cursor + 1, chars, cursor, length - cursor );
        chars[ length ] = ' ';     
        return true;
    }
    
    /**
     * When full, insert mode refuses; overwrite mode replaces at the cursor, which is pulled back
     * onto the last slot if it sat at the end. The cursor is never advanced here, so callers move
     * it themselves.
     */
    public final boolean insert( char c, boolean insertMode ) {
        if ( length >= chars.length && insertMode ) // only in insert mode
            return false;
                                    
        if ( cursor >= length )
            cursor = length;
        while ( cursor >= chars.length )
            moveLeft();
            
        while ( cursor < 0 )
            moveRight();
        
        if ( insertMode && cursor != length ) {
            // insert
            if ( cursor != length ) System.arraycopy( chars, cursor, chars, cursor + 1, length - cursor );
            chars[ cursor ] = c;
            length++;
        }
        else { // overwrite
            chars[ cursor ] = c;
            if ( cursor == length ) // appended at the end
                length++;
        }
        
        return true;
    }
    
    public final String getText() {
        return new String( chars, 0, length );
    }
    
    /**
     * Returns the backing array itself, including the space-filled slots beyond the length.
     */
    public final char[] getChars() {
        return chars;
    }
    
    public final void setText( String text ) {
        int src = 0;
        if ( text != null )
            src = text.length();
        for ( int i = 0; i < chars.length; ++i )
            chars[ i ] = ( i < src ) ? text.charAt( i ) : ' ';
        // Text longer than the capacity is cut; the cursor goes to the end.
        length = ( src > chars.length ) ? chars.length : src;
        cursor = length;
    }
    
    public final int getCursor() {
        return cursor;
    }
}
