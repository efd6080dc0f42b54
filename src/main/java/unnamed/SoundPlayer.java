package unnamed;

import com.siemens.mp.media.Manager;
import com.siemens.mp.media.MediaException;
import com.siemens.mp.media.Player;

import java.io.IOException;

/**
 * Класс, инкапсулирующий проигрывание звуков
 */
public final class SoundPlayer {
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
     * Проигрывает звук из ресурсов; ошибки создания плеера игнорируются
     */
    public final void play() {
        try {
            Player player = Manager.createPlayer("/res/"+soundName);
            player.start();
        } catch( MediaException e1 ) {
        } catch( IOException e ) {
        }
    }
}
