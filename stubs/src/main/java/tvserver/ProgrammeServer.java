/*
 * Stand-in for the programme server: a small HTTP server on 127.0.0.1 that the emulator reaches as
 * its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT). From a folder it serves
 *   GET http://tv.example/mob4/0.5/<date>/<id>.htm  the days from <date> on (that day included) of the schedule <id>.txt
 *   GET http://tv.example/mob/news.htm              the news, news.txt
 * A schedule file (UTF-8) holds "+N" lines, the day N days after today, each followed by that day's
 * "HH:MM text" lines; news.txt holds one item a line. The body is windows-1251 records ending in
 * '|' (a day "YYYY-MM-DD", then its entries), with the headers TV_Length (body bytes, 0 when there is
 * no schedule or no day from <date> on), TV_LastDate (the last day sent) and TV_LastNewsID (the
 * number of news items).
 * Usage: java tvserver.ProgrammeServer PORT FOLDER
 */
package tvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProgrammeServer implements HttpHandler {
    private static final Pattern SCHEDULE = Pattern.compile( "/mob4/0\\.5/([0-9-]+)/([0-9]+)\\.htm" );

    private final File folder;

    public ProgrammeServer( File folder ) {
        this.folder = folder;
    }

    /** Starts a server for folder on port (0: a free one). */
    public static HttpServer start( int port, File folder ) throws IOException {
        HttpServer server = HttpServer.create( new InetSocketAddress( "127.0.0.1", port ), 0 );
        server.createContext( "/", new ProgrammeServer( folder ) );
        server.start();
        return server;
    }

    public static void main( String[] args ) throws IOException {
        HttpServer server = start( Integer.parseInt( args[ 0 ] ), new File( args[ 1 ] ) );
        System.out.println( "programme server on 127.0.0.1:" + server.getAddress().getPort() + ", data " + args[ 1 ] );
    }

    public void handle( HttpExchange exchange ) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher schedule = SCHEDULE.matcher( path );
        StringBuilder body = new StringBuilder();
        String lastDate = "0000-00-00";
        if ( path.equals( "/mob/news.htm" ) ) {
            for ( String item : lines( "news.txt" ) ) {
                body.append( item ).append( '|' );
            }
        } else if ( schedule.matches() ) {
            boolean sent = false;
            for ( String line : lines( schedule.group( 2 ) + ".txt" ) ) {
                if ( line.startsWith( "+" ) ) {
                    String day = LocalDate.now().plusDays( Integer.parseInt( line.substring( 1 ).trim() ) ).toString();
                    sent = day.compareTo( schedule.group( 1 ) ) >= 0;
                    if ( sent ) {
                        body.append( day ).append( '|' );
                        lastDate = day;
                    }
                } else if ( sent && line.length() > 0 ) {
                    body.append( line ).append( '|' );
                }
            }
        } else {
            exchange.sendResponseHeaders( 404, -1 );
            exchange.close();
            return;
        }
        byte[] bytes = body.toString().getBytes( "windows-1251" );
        exchange.getResponseHeaders().add( "TV_Length", String.valueOf( bytes.length ) );
        exchange.getResponseHeaders().add( "TV_LastDate", lastDate );
        exchange.getResponseHeaders().add( "TV_LastNewsID", String.valueOf( lines( "news.txt" ).size() ) );
        exchange.sendResponseHeaders( 200, bytes.length == 0 ? -1 : bytes.length );
        OutputStream out = exchange.getResponseBody();
        out.write( bytes );
        out.close();
    }

    private List<String> lines( String name ) throws IOException {
        File file = new File( folder, name );
        return file.exists() ? Files.readAllLines( file.toPath(), StandardCharsets.UTF_8 ) : Collections.<String>emptyList();
    }
}
