/*
 * A background thread that does one job on a `ProgramScreen`, chosen by `screen.getState()`. State
 * 0 applies the active channel's data and state 1 collects listings from a shared start time.
 * State 2 queues channels for a search, state 3 gathers favourite matches per target index, and
 * state 4 downloads channel schedules or news over HTTP. The task keeps no state besides the
 * screen reference, reading and changing the screen's fields directly. When a case ends without
 * throwing, it clears busy, `pendingTask` and running, and repaints the bottom strip.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Класс-поток для загрузки и обработки информации в ProgramScreen
 */
final class LoadTask
extends Thread {
    /**
     * Экран
     */
    private ProgramScreen screen;

    /**
     * Создает задачу для указанного экрана
     */
    private LoadTask( ProgramScreen screen ) {
        // The only field; every step of `run` reads or writes this screen's fields rather than
        // local copies.
        this.screen = screen;
    }

    public final void run() {
        // The busy indicator is switched on only in load mode 1, but it is switched off after the
        // switch in every mode.
        if( screen.loadMode == 1 ) screen.setBusy(true);
        // The length of `channelOrder` bounds the channel loops of states 1 and 2 and the number
        // of downloads in state 4.
        int chanCount = screen.channelOrder.length;
        int currentToShow = 0;
        switch( screen.getState() ) {
        case 0:
            screen.setStatus( "обработка..." );
            // The progress reset is skipped when `tabIndex` is 2 or 3.
            if( ( screen.tabIndex<2 ) || ( screen.tabIndex>3 ) ) screen.setProgress( 0 );
            screen.setCurrent( -1 );
            // `currentIndex` marks the channel being processed; here it is the active one.
            screen.currentIndex = screen.activeIndex;
            // The fetched data is applied with `false`, and the payload is cleared right after it
            // has been applied.
            screen.applyData( screen.fetchData(), false );
            screen.setPayload( null );
            break;
            
        case 1:
            // `limit` is the number of records kept after the first one per channel; 0 or less
            // keeps only the first.
            int limit = Integer.parseInt( screen.settings[6] );
            screen.setProgress( 0 );
            screen.setResults( new Vector() );
            // The start time is read once, so every channel is searched from the same moment.
            int startTime = screen.getStartTime();
            // The loop ends early as soon as `isRunning()` turns false.
            for( int c=0; ( screen.isRunning() && (c<chanCount) ); c++ ) {
                int index = screen.channelOrder[c];
                currentToShow = 0;
                screen.currentIndex = index;
                // There are three outcomes. A non-active channel flagged 2 is fetched into
                // `primaryData` (source 1). A non-active channel flagged 1 is skipped. The active
                // channel flagged 2 reuses `secondaryData` (source 2). Any other combination
                // leaves source 0, and nothing is added.
                if( ( screen.activeIndex != index ) && ( screen.channelFlags[index] == 2 ) ) {
                    screen.setChannel( screen.channelNumbers[index] );
                    screen.setStatus( "обработка..." );
                    // `fetchData()` is called once to test for null and again to get the data to
                    // apply.
                    if( screen.fetchData() == null ) continue;
                    screen.applyData( screen.fetchData(), true );
                    screen.setPayload( null );
                    currentToShow = 1;
                } else if( ( ( screen.activeIndex != index ) && ( screen.channelFlags[index] == 1 ) ) ) { continue; } else if( ( ( screen.activeIndex == index ) && ( screen.channelFlags[index] == 2 ) ) ) { currentToShow = 2;  }
                if( currentToShow > 0 ) {
                    int start = screen.findStartIndex( startTime, currentToShow );
                    // A negative start index means the channel has no record from `startTime` on,
                    // so it is skipped without a header.
                    if( start < 0 ) continue;
                    // Each channel's block opens with a header entry, "|" followed by the channel
                    // name.
                    screen.getResults().addElement( screen.stringToBytes("|" + screen.channelNames[index]) );
                    screen.getResults().addElement( ( (currentToShow==1) ? screen.primaryData[0][start] : screen.secondaryData[0][start] ) );
                    // `d` runs from 1 while records remain and `d` is at most `limit`. For
                    // example, with `limit` 3, start 10 and 20 records, rows 11, 12 and 13 follow
                    // row 10.
                    for( int d=1; ( ( limit > 0 ) && ( screen.getCount(currentToShow) > (start+d) ) && ( (limit + 1) != d ) ); d++ ) {
                        screen.getResults().addElement( ( currentToShow==1 ? screen.primaryData[0][start+d] : screen.secondaryData[0][start+d] ) );
                    }
                    // The results are copied into a fresh array after each channel, and the screen
                    // is notified and repainted with flag 128. Partial results therefore appear
                    // while later channels are still being processed.
                    screen.setRecords( new byte[screen.getResults().size()][] );
                    screen.getResults().copyInto( screen.resultArray() );
                    screen.notifyResults();
                    screen.setListener(null);
                    screen.addFlags(128);
                    screen.redraw();
                }
            }
            break;
            
        case 2:
            screen.setProgress( 0 );
            int tempLength2 = 0;
            screen.setDirty( false );
            screen.setResults( new Vector() );
            // Mode 0 queues only the active channel; mode 1 walks every channel in `channelOrder`.
            switch( screen.getMode() ) {
            case 0:
                // In single mode the queued length is 1; otherwise it is the count of secondary
                // indices.
                int length = ( screen.isSingle() ? 1 : screen.secondaryIndices.length );
                screen.setLength( length );
                screen.queueChannel( length, 2, screen.activeIndex );
                break;
                
            case 1:
                for( int j=0; ( screen.isRunning() && (j<chanCount) ); j++ ) {
                    int index = screen.channelOrder[j];
                    currentToShow = 0;
                    screen.currentIndex = index;
                    // This matches state 1, except that the active channel is used whatever its
                    // flag. A non-active channel flagged neither 1 nor 2 still reaches
                    // `queueChannel`, with source 0.
                    if( ( screen.activeIndex != index ) && ( screen.channelFlags[index] == 2 ) ) {
                        screen.setChannel( screen.channelNumbers[index] );
                        screen.setStatus( "поиск..." );
                        if( screen.fetchData() == null ) continue;
                        screen.applyData( screen.fetchData(), screen.isSingle() );
                        screen.setPayload( null );
                        tempLength2 = ( screen.isSingle() ? 1 : screen.primaryIndices.length );
                        currentToShow = 1;
                    } else if( ( ( screen.activeIndex != index ) && ( screen.channelFlags[index] == 1 ) ) ) { continue; } else if( ( screen.activeIndex == index ) ) {
                        currentToShow = 2;
                        tempLength2 = ( screen.isSingle() ? 1 : screen.secondaryIndices.length );
                    }
                    screen.queueChannel( tempLength2, currentToShow, index );
                }
                break;
                
            default:
                break;
            }
            // If nothing ended up pending, the search finishes at once with flag 8 and done.
            if( !screen.hasPending() ) {
                screen.setListener(null);
                screen.addFlags(8);
                screen.setDone( true );
                screen.redraw();
            }
            break;
            
        case 3:
            int itemsToProcess = 0;
            screen.setProgress( 0 );
            screen.setResults( new Vector() );
            boolean isResultSort = false;
            screen.setCurrent( -1 );
            screen.groupedRecords = null;
            screen.groupedIndices = null;
            int activeCount = 0;
            // The target indices come from `getIndices(0)`, but the channels iterated are those of
            // `getActiveIndices()`.
            int[] targetIndices = screen.getIndices( activeCount );
            activeCount = screen.getActiveIndices().length;
            for( int j=0; ( screen.isRunning() && (j<activeCount) ); j++ ) {
                int cacheStatus;
                int i = screen.getActiveIndices()[j];
                cacheStatus = 0;
                screen.currentIndex = i;
                // The classification matches state 1, except that the active channel is always
                // used from `secondaryData` (status 2).
                if( ( screen.activeIndex != i ) && ( screen.channelFlags[i] == 2 ) ) {
                    screen.setChannel( screen.channelNumbers[i] );
                    screen.setStatus( "обработка..." );
                    if( screen.fetchData() == null ) continue;
                    screen.applyData( screen.fetchData(), false );
                    screen.setPayload( null );
                    cacheStatus = 1;
                } else if( ( ( screen.activeIndex != i ) && ( screen.channelFlags[i] == 1 ) ) ) { continue; } else if( ( screen.activeIndex == i ) ) {
                    cacheStatus = 2;
                }
                if( cacheStatus > 0 ) {
                    byte[][][] mainData = ( ( cacheStatus == 1 ) ? screen.primaryData : screen.secondaryData );
                    int[] curIndices = ( ( cacheStatus == 1 ) ? screen.primaryIndices : screen.secondaryIndices );
                    // `cIndices` holds the indices found both in this channel's data and among the
                    // targets.
                    int[] cIndices = screen.matchIndices( curIndices, targetIndices );
                    int fIndicesLen = cIndices.length;
                    // One slot per target index is allocated on the first channel with data, and
                    // it persists across later channels.
                    if( screen.groupedRecords == null ) {
                        screen.groupedRecords = new byte[targetIndices.length][][];
                        screen.groupedIndices = new int[targetIndices.length];
                    }
                    for( int ci=0; ci<fIndicesLen; ci++ ) {
                        boolean first=true;
                        int gd = screen.findIndex( cIndices[ci], targetIndices );
                        // Records stored in this slot by an earlier channel are put back into the
                        // results first, with progress set to their summed length. This channel's
                        // matches are then appended after them.
                        if( ( screen.groupedRecords != null ) && ( screen.groupedRecords[gd] != null ) ) { screen.setProgress(screen.sumLengths(screen.groupedRecords[gd])); for( int k=0; k<screen.groupedRecords[gd].length; k++ ) screen.getResults().addElement( screen.groupedRecords[gd][k] ); }
                        screen.groupedIndices[gd] = cIndices[ci];
                        int gIndex = screen.findIndex( cIndices[ci], curIndices );
                        int gIndicesLen = mainData[gIndex].length;
                        for( int gi=0; gi<gIndicesLen; gi++ ) {
                            byte[] infoEntry = mainData[gIndex][gi];
                            // время записи "ЧЧ:ММ" в минутах, ночные передачи (до 6:00) относятся к прошлым суткам
                            itemsToProcess = ( ( (infoEntry[0]-'0')*10 + infoEntry[1]-'0' )*60 ) + ( ( (infoEntry[3]-'0')*10 + infoEntry[4]-'0' ) );
                            // Example: "01:30" gives 90, which is below 360, so it becomes 1530;
                            // "23:15" stays at 1395.
                            if( itemsToProcess < ( 6 * 60 ) ) itemsToProcess += 1440;
                            int tIndex = screen.favorites.length;
                            for( int ti=0; ti<tIndex; ti++ ) {
                                int[] triple = screen.favorites[ti];
                                // Each favourite triple holds a target index, a channel index and
                                // a time in minutes; a record is kept only when all three match.
                                if( ( triple[0] == cIndices[ci] ) && ( triple[1] == i ) && ( triple[2] == itemsToProcess ) ) {
                                    if( first ) {
                                        first = false;
                                        String inf = String.valueOf( i );
                                        // The channel number is zero-padded to three digits, so
                                        // channel 7 gives the header "|007" followed by the name.
                                        while( inf.length() < 3 ) { inf = "0" + inf; }
                                        screen.getResults().addElement( screen.stringToBytes("|" + inf + screen.channelNames[i]) );
                                    }
                                    screen.getResults().addElement( infoEntry );
                                }
                            }
                        }
                        // The results are snapshotted into the slot and then emptied, so each
                        // target index starts from an empty list.
                        int tempItemsSize = screen.getResults().size();
                        screen.groupedRecords[gd] = new byte [tempItemsSize][];
                        screen.getResults().copyInto( screen.groupedRecords[gd] );
                        screen.getResults().removeAllElements();
                    }
                    screen.setCurrent( -1 );
                    if( screen.groupedRecords != null ) {
                        int glen = screen.groupedRecords.length;
                        // The position is counted up from -1 once per filled slot, so three filled
                        // slots leave it at 2.
                        for( int g=0; g<glen; g++ ) if( screen.groupedRecords[g] != null ) screen.setCurrent( screen.getPosition()+1);
                        // The screen is notified after each channel as long as at least one slot
                        // holds records.
                        if( screen.getPosition() > -1 ) {
                            screen.notifyResults();
                            screen.setListener(null);
                            screen.addFlags(2048);
                            screen.setFlag(true);
                            screen.redraw();
                        }
                    }
                }
            }
            // Success with the screen's current flags is reported only when no slot was filled at
            // all.
            if( screen.getPosition() < 0 ) {
                screen.setListener(null);
                screen.addFlags(screen.getFlags());
                screen.setSuccess(true);
                screen.redraw();
            }
            break;
            
        case 4:
            // загрузка программы каналов или новостей с сервера
            screen.offline = false;
            screen.setTotal(100);
            screen.showProgress( "подготовка", 2 );
            // Fetch mode 0 downloads one page per channel in `channelOrder`; any other mode
            // downloads the single news page.
            int maxLoad = ( screen.fetchMode == 0 ? chanCount : 1 );
            String postfix;
            String url;
            try {
                for( int i=0; ( screen.isRunning() && (i<maxLoad) ); i++ ) {
                    String path;
                    postfix = "";
                    if( screen.fetchMode == 0 ) {
                        // `activeIndex` is overwritten for each download; the later flag, date and
                        // save steps use it.
                        screen.activeIndex = screen.channelOrder[i];
                        postfix = String.valueOf( screen.channelNumbers[screen.activeIndex] );
                        String fullChanDate = screen.channelDates[screen.activeIndex];
                        // For example, a channel dated D with number 12 is fetched from `path +
                        // "12.htm"` under the D folder.
                        path = "http://tv.example/mob4/0.5/" + fullChanDate + "/";
                        url = path + postfix + ".htm";
                    } else {
                        url = "http://tv.example/mob/news.htm";
                    }
                    HttpConnection con = (HttpConnection) Connector.open( url );
                    con.setRequestProperty( "User-agent", "TVControl" );
                    screen.showProgress((i == 0 ? "соединение" : "закачано " + i +" из " + maxLoad) , 3 );
                    InputStream is = con.openInputStream();
                    // `path` is reused to hold `TV_Length`. If the header is absent, the screen
                    // goes offline. If it is 0 or negative, the channel is marked 3 with its date
                    // reset in mode 0. If it is positive, the body is read.
                    path = con.getHeaderField( "TV_Length" );
                    itemsToProcess = (( path == null ? 0 : Integer.parseInt( path ) ));
                    if( itemsToProcess > 0 ) {
                        String day = "0000-00-00";
                        if( screen.fetchMode == 0 ) {
                            day = con.getHeaderField( "TV_LastDate" );
                            int lastId = Integer.parseInt( con.getHeaderField( "TV_LastNewsID" ) );
                            // `lastNewsId` only ever increases, and `newsUpdated` is set when the
                            // server reports a higher id.
                            if( lastId > screen.lastNewsId ) {
                                screen.newsUpdated = true;
                                screen.lastNewsId = lastId;
                            }
                        }
                        ByteArrayOutputStream received = new ByteArrayOutputStream();
                        screen.showProgress((i == 0 ? "установлено" : "закачано " + i +" из " + maxLoad) , 4 );
                        // Lengths below 31 give a total of 30; otherwise the total is the length
                        // divided by 60, so 6000 bytes gives 100.
                        screen.setTotal( itemsToProcess < 31 ? 30 : itemsToProcess / 60 );
                        screen.showProgress("закачано " + i +" из " + maxLoad, 5 );
                        int progress = 5;
                        int lastProgress = 0;
                        // At most the announced number of bytes is read, one at a time, stopping
                        // at end of stream.
                        for( int b=0; b<itemsToProcess; b++ ) {
                            int value = is.read();
                            if( value < 0 ) break;
                            received.write( value );

                            // Progress starts at 5 and rises by one every 25 bytes when the total
                            // is 30, otherwise every 60 bytes. For example, 6000 bytes advance it
                            // once per 60.
                            if( ( ++lastProgress ) == ( screen.getTotal()==30 ? 25 : 60 ) ) {
                                progress++;
                                screen.showProgress("закачано " + i +" из " + maxLoad , progress );
                                lastProgress = 0;
                            }
                        }
                        // After the body, progress is set to the total, and the counter shows `i +
                        // 1` pages done.
                        screen.showProgress("закачано " + (i + 1) +" из " + maxLoad , screen.getTotal() );
                        byte[] buffer = received.toByteArray();

                        // Channel pages are saved with their number string, index and
                        // `TV_LastDate`; news goes to `storeData`.
                        if( screen.fetchMode == 0 ) screen.saveChannel( buffer, postfix, screen.activeIndex, day ); else screen.storeData( buffer );
                    } else if( path != null ) {
                        if( screen.fetchMode == 0 ) {
                            screen.channelFlags[screen.activeIndex] = 3;
                            screen.channelDates[screen.activeIndex] = "0000-00-00";
                        }
                    }
                    else screen.offline = true;
                    // `bytesLoaded` grows by the length announced in the header, or 0 when the
                    // header is absent.
                    screen.bytesLoaded += itemsToProcess;
                    if( is != null ) is.close();
                    if( con != null ) con.close();
                    // A collection is requested after each page, between the buffers of successive
                    // downloads.
                    System.gc();
                }
                screen.setTotal(0);
                screen.showProgress( null, 0 );
            } catch( Exception e ) {
                // Any exception, including a failed parse of a header, stops the remaining
                // downloads and is shown on screen.
                screen.showError( e );
            } finally {
                // This runs whether or not the downloads succeeded. News mode sets step 4, cleans
                // up and raises flag 32768. Channel mode raises flag 1024 and selects the first
                // channel in `channelOrder`.
                screen.finishLoad();
                if( screen.fetchMode==1 ) {
                    screen.setStep(4);
                    screen.cleanup();
                    screen.addFlags(32768);
                    screen.redraw();
                }
                else {
                    screen.addFlags( 1024 );
                    screen.currentChannel = 0;
                    screen.setCurrentIndex( 0 );
                    screen.setCurrentChannel( screen.channelOrder[screen.currentChannel] );
                }
                ProgramScreen.pendingTask = null;
            }
            break;

        default:
            break;
        }
       
        // The final reset runs after any case that did not throw; `pendingTask` is cleared here as
        // well as in state 4.
        screen.setBusy(false);
        ProgramScreen.pendingTask = null;
        screen.setRunning(false);
        // Only the bottom strip of the view is repainted, from `viewHeight - getStep()` down.
        screen.redrawArea( 0, screen.viewHeight - screen.getStep(), screen.screenWidth, screen.viewHeight );
    }

    /**
     * This constructor is reachable from outside the class; its second argument is ignored.
     */
    LoadTask( ProgramScreen screen, LoadTask unused ) {
        this( screen );
    }
}
