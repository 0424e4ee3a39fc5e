/*
 * Loads one WAV resource into a player and replays it on request; load errors are swallowed and
 * leave the player null.
 */
package zone;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundEffect {
  
  /**
   * Static, so each new SoundEffect replaces the player that every instance uses.
   */
  private static Player player;  


  public SoundEffect() {

    try {
      InputStream is = getClass().getResourceAsStream("/zone/res/note.wav");
      player = Manager.createPlayer(is, "audio/x-wav");
      player.realize();
      player.stop();
    } catch (MediaException me) {
    } catch (IOException ioe) {

    }
  }

  final void restart(int type, long time) {

    // No player when the constructor failed to create one.
    if (player == null) return;
    try {
      player.stop();
      player.start();
    } catch (MediaException me) {
    }
    
    System.gc();
  }
  
}
