/*
 * Checks that the host starts the MIDlet at the menu and that pausing and resuming keep the
 * running game.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
  @Test
  public void startsInTheHostAtTheMenuWhichMovesOverSevenItemsSkippingContinueAndSave() {
    start();
    assertSame(Zone.menu, current());
    assertNotNull(Zone.data);
    assertNotNull(Zone.sound);
    assertNotNull(Zone.game);
    assertFalse(Zone.menu.loading);
    assertNull(Zone.menu.splashImage);
    paint();
    // With no game started, DOWN and 56 (key 8) step 0 → 2 → 4 → 5 → 6 → 0. UP and 50 (key 2) go
    // back the same way.
    int[] down = {2, 4, 5, 6, 0};
    for (int i = 0; i < down.length; i++) {
      press(i % 2 == 0 ? DOWN : 56);
      assertEquals(down[i], Zone.menu.selected);
    }
    int[] up = {6, 5, 4, 2, 0};
    for (int i = 0; i < up.length; i++) {
      press(i % 2 == 0 ? UP : 50);
      assertEquals(up[i], Zone.menu.selected);
    }
  }

  @Test
  public void pauseAndResumeKeepTheGameGoing() throws Exception {
    newGame();
    press(UP);
    GameData game = Zone.data;
    // Pausing and restarting through the MIDlet access keeps the same GameData on screen, the game
    // started and the player on row 7.
    MIDletBridge.getMIDletAccess().pauseApp();
    MIDletBridge.getMIDletAccess().startApp();
    assertSame(game, Zone.data);
    assertSame(game, current());
    assertTrue(MenuCanvas.gameStarted);
    assertEquals(7, y());
  }
}
