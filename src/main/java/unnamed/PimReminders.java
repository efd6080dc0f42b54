package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

/**
 * Класс, инкапсулирует работу с будильниками телефона
 */
public final class PimReminders {
    /**
     * Единственный экземпляр класса
     */
    private static PimReminders alarms;
    
    /**
     * Тип списка: 0 - список "Reminder", 1 - список событий по умолчанию
     */
    private int listType = 0;
    
    /**
     * Поправка времени будильников: прибавляется к считанному времени
     * и вычитается из времени добавляемого будильника
     */
    private static long timeOffset = 0;
    
    /**
     * Текущий список для работы со встроенными в телефон будильниками
     */
    private EventList eventList = null;
    
    /**
     * @return единственный экземпляр самого себя
     */
    public static PimReminders getInstance() {
        if ( alarms == null ) {
            alarms = new PimReminders();
        }
        return alarms;
    }
    
    /**
     * Открывает список будильников телефона. Пытается определить его тип для последующего
     * корректного использования
     */
    public final void open()
    {
        try
        {
            String[] lists = PIM.getInstance().listPIMLists(PIM.EVENT_LIST);
            if ( lists.length > 1 )
            {
                eventList = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE,"Reminder");
                listType = 0;
            }
            else
            {
                eventList = (EventList)PIM.getInstance().openPIMList( PIM.EVENT_LIST, PIM.READ_WRITE );
                listType = 1;
            }
        }
        catch ( PIMException e )
        {
            eventList = null;
        }
    }
    
    /**
     * Закрывает список будильников телефона если был ранее открыт
     */
    public final void close()
    {
        if ( eventList != null )
        {
            try
            {
                eventList.close();
            }
            catch ( PIMException e )
            {
                System.out.println("not closed");
            }
        }
    }
    
    /**
     * Загружает список имеющихся будильников, составляет из их данных вид, нужный для
     * дальнейшего использования
     * @return массив всех уже имеющихся будильников
     */
    public final int[][] loadEntries()
    {
        int[][] alarms = null;
        String[] eventTexts = readEventValues( 0 );
        if ( eventTexts != null )
        {
            String[] eventTimes = readEventValues( 1 );      
            long timeShift = 0;
            for ( int i = 0, I = eventTimes.length; i < I; i++ )
            {
                timeShift = Long.parseLong( eventTimes[i] );
                eventTimes[i] = Long.toString( timeShift += timeOffset );
            }
            long[] times = new long[ eventTimes.length ];
            for ( int i=0, I = times.length; i< I; i++ )
                times[i] = Long.parseLong( eventTimes[i] );
            
            alarms = new int[eventTexts.length][];
            
            for( int a=0, A=alarms.length; a<A; a++ )
            {
                alarms[a] = new int[3];
                ProgramScreen.dateFormatter.setUtcMillis( times[a] );
                alarms[a][2] = ProgramScreen.dateFormatter.getDayMinutes();
                //первый параметр отсчитывает сутки с 6 часов, как и программа
                //второй поправляет для часового пояса
                //третий поправляет для летнего времени
                alarms[a][0] = (int)( ( times[a] - ( 21600000L - ProgramScreen.dateFormatter.rawOffset ) + ProgramScreen.dateFormatter.timeOffset * 60 * 1000 + ProgramScreen.dateFormatter.dstOffset * 60 * 1000 ) / 86400000L - 13560L );
                int tempChan = findChannelIndex( eventTexts[a], false );
                alarms[a][1] = tempChan < 0 ? findChannelIndex( eventTexts[a], true ) : tempChan;
            }
        }
        return alarms;
    }
    
    /**
     * Ищет название канала в переданном тексте и возвращает его индекс в завивимости от
     * переданных параметров поиска
     * @param eventText исходный текст
     * @param normalize нужно ли нормализовать текст перед сравниванием
     * @return индекс канала или -1
     */
    private int findChannelIndex( String eventText, boolean normalize )
    {
        int tempChan = -1;
        int chanCount = ProgramScreen.channelCount;
        if ( normalize )
            eventText = ProgramScreen.normalizeName( eventText );
        int c = 0;
        for ( ; c < chanCount; c++ )
        {
            if ( eventText.indexOf( ProgramScreen.channelNames[c] ) > -1 )
            {
                tempChan = c;
                break;
            }
        }
        return tempChan;
    }
    
    /**
     * Метод для сохранения поправки времени будильников
     * @param offset  поправка, вычитаемая из времени добавляемого будильника
     */
    public static void setTimeOffset( long offset )
    {
        timeOffset = offset;
    }
    
    /**
     * Считывает описание и время всех будильников телефона
     * @param queryType тип поля
     * @return построчное представление всех данных
     */
    private String[] readEventValues( int queryType )
    {
        Vector values = new Vector();
        
        try
        {
            for( Enumeration items = eventList.items(); items.hasMoreElements(); )
            {
                Event event = (Event)items.nextElement();
                // событие без описания или времени не попадает ни в один из списков, так что они идут в лад
                if ( !isComplete( event ) )
                    continue;
                if( queryType == 0 )
                    values.addElement( event.getString( Event.SUMMARY, 0 ) );
                else
                    values.addElement( String.valueOf( event.getDate( listType == 0 ? Event.START : Event.END, 0 )) );
            }
        }
        catch( Exception ex )
        {
        }
        String[] result = null;
        int size = values.size();
        if ( size > 0 )
        {
            result = new String[size];
            values.copyInto( result );
        }
        return result;
    }
    
    /**
     * @param event событие телефона
     * @return true, если у события есть и описание, и время
     */
    private boolean isComplete( Event event )
    {
        return event.countValues( Event.SUMMARY ) > 0 && event.countValues( listType == 0 ? Event.START : Event.END ) > 0;
    }
    
    /**
     * Удаляет будильник если он найден по описанию и времени
     * @param eventName часть (именно часть) описания будильника
     * 
     * @param eventDate время будильника
     * @param normalize нужно ли перед сравниванием нормализовать описание
     * @return true, если будильник найден и удален
     */
    public final boolean removeMatching( String eventName, int[] eventDate, boolean normalize )
    {
        boolean result = false;
        if ( eventList == null )
            return result;
        long date = toMillis( eventDate );
        try
        {
            for( Enumeration items = eventList.items(); items.hasMoreElements(); )
            {
                Event event = ( Event ) items.nextElement();
                if ( !isComplete( event ) )
                    continue;
                String title = event.getString( Event.SUMMARY, 0 );
                if ( normalize )
                    title = ProgramScreen.normalizeName( title );
                if ( date == event.getDate( listType == 0 ? Event.START : Event.END, 0 ) 
                      && title.indexOf( eventName ) > -1 )
                {
                    eventList.removeEvent( event );
                    result = true;
                    break;
                }
            }
        }
        catch( PIMException ex )
        {
        }
        return result;
    }
    
    /**
     * Переводит данные о времени будильника в timestamp
     * @param eventDate данные о времени будильника
     * @return timestamp
     */
    private static long toMillis( int[] eventDate  )
    {
        return ( eventDate[0] + 13560 ) * 86400000L
                + ( eventDate[2] - ProgramScreen.dateFormatter.dstOffset ) * 60 * 1000
                - ProgramScreen.dateFormatter.rawOffset
                - timeOffset;
    }
    
    /**
     * Добавляет новый будильник в телефон
     * @param eventText описание будильника
     * @param period период повторения будильника
     * @param eventDate дата будильника, описание его периода повторения
     */
    public final void addEvent( String eventText, long period, int[] eventDate  ) {
        Event event = null;
        if ( eventList == null )
            return;
        
        long date = toMillis( eventDate );
        
        ProgramScreen.dateFormatter.setTimeMillis(date);

        event = eventList.createEvent();
        try
        {
            if ( eventList.isSupportedField( Event.SUMMARY ) )
                event.addString(Event.SUMMARY, 0, eventText);
            if ( listType == 0 && eventList.isSupportedField( Event.START ) )
                event.addDate(Event.START, 0, date);
            if ( listType == 0 && eventList.isSupportedField( Event.ALARM ) )
                event.addInt(Event.ALARM, 0, 60 * 10 );
            if ( listType == 1 && eventList.isSupportedField( Event.END ) )
                event.addDate(Event.END, 0, date);
            if ( listType == 1 && eventList.isSupportedField( 16777224 ) )
                event.addDate(16777224, 0, date - period);
            if ( listType == 1 && eventList.isSupportedField( 16777218 ) )
                event.addInt(16777218, 0, 0x10);                
        }
        catch (Exception e) {}
        try
        {
            event.commit();
        }
        catch ( PIMException e )
        {
        }
    }
}
