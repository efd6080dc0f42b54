/*
 * Turns a moment into Russian date and time strings. One Calendar is repositioned by the setters,
 * and every formatter reads its fields, so setTimeMillis, setUtcMillis, setTimeOffset or updateNow
 * must run before formatting. The user offset, in minutes, is added to the current time, and the
 * default zone's raw offset is subtracted before the calendar, built for that zone, is set. Name
 * lists are '|'-terminated strings that are split on each use, and parseOffset turns a stored
 * offset text into minutes.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateFormatter
{
    Calendar calendar;
    private Date date;
    public int timeOffset = 0;
    public long rawOffset = 0;
    public int dstOffset = 0;
    /**
     * Calendar.DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. After subtracting one, Sunday
     * maps to 6 and Monday to 0, matching the Monday-first name lists.
     */
    private final int [] weekdayMap =
        {
            6,0, 1, 2,3,4,5
        };
    private String shortWeekdays = "ПН|ВТ|СР|ЧТ|ПТ|СБ|ВС|";
    private String longWeekdays = "Понедельник|Вторник|Среда|Четверг|Пятница|Суббота|Воскресенье|";
    private String shortMonths = "янв|фев|мрт|апр|май|июн|июл|авг|снт|окт|ноя|дек|";
    private String longMonths = "января|февраля|марта|апреля|мая|июня|июля|августа|сентября|октября|ноября|декабря|";

    public DateFormatter()
        {
            this.calendar = Calendar.getInstance();
            this.date = new Date();
            TimeZone tz = TimeZone.getDefault();
            this.rawOffset = tz.getRawOffset();
            // Holds minutes, not milliseconds: 60 when the zone uses daylight time, otherwise 0.
            // Callers convert it themselves.
            this.dstOffset = tz.useDaylightTime() ? 60 : 0;
        }

    public void setTimeMillis( long millis )
        {
            // The raw offset is removed here and added back by setUtcMillis, so setUtcMillis(t)
            // sets the calendar to exactly t.
            date.setTime( millis - rawOffset );
            calendar.setTime( date );
        }

    public final void setUtcMillis( long time )
        {
            setTimeMillis( time + rawOffset );
        }

    public final void setTimeOffset( int offset )
        {
            timeOffset = offset;
            updateNow();
        }

    public final void updateNow()
        {
            // timeOffset is in minutes; an offset of 180 adds 10,800,000 ms.
            setTimeMillis( System.currentTimeMillis() + timeOffset * 60 * 1000 );
        }

    public final String formatDate( int format )
        {
            // A format code without a case falls through the switch and returns this initial
            // value.
            String temp= "";
            switch( format )
            {
                case 0: 
                    temp= ProgramScreen.splitRecords( longWeekdays ) [ getWeekdayIndex() ] + ", " + getDayTwoDigit() + "." + getMonthTwoDigit();
                    break;

                case 1:
                    temp= ProgramScreen.splitRecords( longWeekdays ) [ getWeekdayIndex() ] + ", " + getDayTwoDigit() + " " + ProgramScreen.splitRecords( shortMonths ) [ calendar.get( Calendar.MONTH ) ];
                    break;

                case 2:
                    temp= ProgramScreen.splitRecords( shortWeekdays ) [ getWeekdayIndex() ] + ", " + getDayTwoDigit() + "." + getMonthTwoDigit() + "." + calendar.get( Calendar.YEAR );
                    break;

                case 3:
                    temp= ProgramScreen.splitRecords( shortWeekdays ) [ getWeekdayIndex() ] + ", " + getDayTwoDigit() + " " + ProgramScreen.splitRecords( longMonths ) [ calendar.get( Calendar.MONTH ) ];
                    break;

                case 4:
                    temp= ProgramScreen.splitRecords( shortWeekdays ) [ getWeekdayIndex() ] + ", " + getDayTwoDigit() + " " + ProgramScreen.splitRecords( shortMonths ) [ calendar.get( Calendar.MONTH ) ] + " " + calendar.get( Calendar.YEAR );
                    break;

                // Code 10 gives hh:mm dd.mm.yyyy, 11 gives dd.mm.yyyy, and 12 gives the padded day
                // with the short month name.
                case 10:
                    temp= formatTime() + " " + getDayTwoDigit() + "." + getMonthTwoDigit() + "." + calendar.get( Calendar.YEAR );
                    break;

                case 11:
                    temp= getDayTwoDigit() + "." + getMonthTwoDigit() + "." + calendar.get( Calendar.YEAR );
                    break;

                case 12:
                    temp= getDayTwoDigit() + " " + ProgramScreen.splitRecords( shortMonths ) [ calendar.get( Calendar.MONTH ) ]; 
                    break;
            }
            return temp;
        }

    private int getWeekdayIndex()
        {
            return weekdayMap[ calendar.get( Calendar.DAY_OF_WEEK ) - 1 ];
        }

    private String getMonthTwoDigit()
        {
            // Calendar.MONTH is zero-based, so the first month becomes 1 and is padded to 01.
            int month = calendar.get( Calendar.MONTH ) + 1;
            return ( month < 10 ) ? ( "0" + String.valueOf( month ) ) : String.valueOf( month );
        }

    private String getDayTwoDigit()
        {
            int day = calendar.get( Calendar.DATE );
            return ( day < 10 ) ? ( "0" + String.valueOf( day ) ) : String.valueOf( day );
        }

    public final String formatTime()
        {
            // Both parts are zero-padded to two digits, so 7 hours 5 minutes gives 07:05.
            String hours = String.valueOf(calendar.get( Calendar.HOUR_OF_DAY ) );
            String minutes = String.valueOf(calendar.get( Calendar.MINUTE ) );
            if ( hours.length() < 2 )
            {
                hours = "0" + hours;
            } 
            if ( minutes.length() < 2 )
            {
                minutes = "0" + minutes;
            } 
            return hours + ":" + minutes;
        }

    public final int getDayMinutes()
        {
        	int var=calendar.get( Calendar.HOUR_OF_DAY )*60 + calendar.get( Calendar.MINUTE );
            // Times before 06:00 are counted past midnight, so 05:30 (330) becomes 1770 and sorts
            // after 23:59 (1439).
            if ( var< 360 )
            {
                var += 24*60;
            }
            return var;
        }

    /**
     * Expects a sign followed by four digits, hhmm: +0300 gives 180 and -0530 gives -(5*60+30) =
     * -330. Any first character other than '-' counts as positive, and a string shorter than five
     * characters throws ArrayIndexOutOfBoundsException.
     */
    public static int parseOffset( String offsetStr )
        {
            byte [] chars = offsetStr.getBytes();
            int offset = 0;
            offset += ( chars[ 1 ] - '0' ) * 10 + chars[ 2 ] - '0';
            offset *= 60;
            offset += ( chars[ 3 ] - '0' ) * 10 + chars[ 4 ] - '0';
            if ( chars[ 0 ] == '-' )
            {
                offset = -offset;
            }
            return offset;
        }
}
