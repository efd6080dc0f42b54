package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * <P>Класс предназначен для облегчения работы с магазином записей</P>
 */
public final class RecordStoreWrapper {
    /**
     * Сам магазин записей
     */
    RecordStore store;

    /**
     * Создает оболочку над магазином записей
     * @param name имя магазина
     */
    public RecordStoreWrapper( String name ) {
        this( name, true );
    }

    private RecordStoreWrapper( String name, boolean s ) {
        try {
            store=null;
            store = RecordStore.openRecordStore( name, true );
        } catch( Exception e ) {
            store=null;
        }
    }

    /**
     * Читает запись из магазина

     * Может быть использовано как оболочка именно на первую запись
     *
     * @return запись
     */
    public final byte[] readRecord() {
        try {
            if( store == null) return null;
            return store.getRecord(1);
        }  catch( Exception e ) {
            return null;
        }
    }

    /**
     * Закрывает магазин записей если был открыт
     *
     * @return true, если магазин был открыт и успешно закрыт
     */
    public final boolean close() {
        if( store != null ) {
            try {
                store.closeRecordStore();
                store = null;                
            } catch( RecordStoreException e ) {
                return false;
            }
            return true;
        } else
            return false;
    }

    /**
     * @param availableSize нужно ли вернуть доступное свободное место
     * @return размер места передаваемого магазина или доступное свободное место
     */
    public final int getSize( boolean availableSize ) {
        int size = 0;
        try
        {
            if( store != null ) size = availableSize ? store.getSizeAvailable() : store.getSize();
        }
        catch( RecordStoreNotOpenException e ){}
        return size;
    }

    /**
     * Удаляет магазин по имени
     * @param name имя магазина
     */
    static void deleteStore( String name ) {
        try
        {
            RecordStore.deleteRecordStore(name);
        }
        catch ( RecordStoreException e ){}
    } 
    
    /**
     * Удаляет все магазины кроме указанного
     */
    public static void deleteAllExcept( String name ) {
        String[] stores = RecordStore.listRecordStores();
        int count = countStores(stores);
        try
        {
            for( int i=0; i<count; i++)
                if( !stores[i].equals(name) )
                    deleteStore(stores[i]);
        }
        catch( Exception e ) {
        }
    }

    /**
     * Возвращает количество переданных магазинов
     *
     * @param list список магазинов, тот результат, который вернул RecordStore.listRecordStores
     * @return количество
     */
    protected static int countStores( String[] list ) {
        return ( list != null ) ? list.length : 0;
    }

    /**
     * Возвращает количество существующих на телефоне магазинов
     *
     * @return количество
     */
    protected static int countAllStores() {
        return countStores( RecordStore.listRecordStores() );
    }
}
