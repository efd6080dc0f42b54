package unnamed;

import com.siemens.mp.media.Manager;
import com.siemens.mp.media.MediaException;
import com.siemens.mp.media.Player;
import com.siemens.mp.media.PlayerListener;

import java.io.IOException;

/**
 * Класс, инкапсулирующий проигрывание звуков
 */
public final class SoundPlayer implements PlayerListener {
    /**
     * Имя звука
     */
    String soundName;

    /**
     * Создает объект проигрывателя для указанного звука
     * @param soundName имя звука
     */
    public SoundPlayer( String soundName ) {
        this.soundName = soundName;
    }

    /**
     * Проигрывает звук из ресурсов; ошибки создания плеера игнорируются,
     * плеер закрывается, когда звук доиграл
     */
    public final void play() {
        try {
            Player player = Manager.createPlayer("/res/"+soundName);
            player.addPlayerListener( this );
            player.start();
        } catch( MediaException e1 ) {
        } catch( IOException e ) {
        }
    }

    public final void playerUpdate( Player player, String event, Object eventData ) {
        if( PlayerListener.END_OF_MEDIA.equals( event ) ) player.close();
    }
}
