/*
 * Runs the handheld game reached from the backpack and reads its state, px, score, bricks and
 * gridY by reflection. soon waits for the changes made by the game's own thread. The state reads
 * 10 on opening, 20 after SOFT_LEFT, 100 once every brick is zeroed, 90 once gridY is pushed to
 * 100, and 0 after leaving.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import java.util.Arrays;

import org.junit.Test;

public class HandheldTest {
  private static int[] bricks() {
    return (int[]) get(Zone.game, "bricks");
  }

  /** Picks up the handheld game at 19,3 and starts it with key 3 in the backpack. */
  private static void openHandheld() {
    newGame();
    at(19, 4);
    // 51 is the MIDP key code of the 3 key.
    press(DOWN, SOFT_RIGHT, DOWN, 51);
    assertSame(Zone.game, current());
    assertEquals(10, Zone.game.state);
  }

  @Test
  public void handheldGameStartsFromTheBackpackPlaysAndGoesBack() throws Exception {
    openHandheld();
    paint();
    press(SOFT_LEFT);
    assertEquals(20, Zone.game.state);
    // 54, key 6, is held until px reaches 40. 53, key 5, then fires, and the first hit scores
    // exactly 100.
    key(54, true);
    assertTrue(soon(() -> num(Zone.game, "px") >= 40));
    key(54, false);
    press(53);
    assertTrue(soon(() -> num(Zone.game, "score") > 0));
    assertEquals(100, num(Zone.game, "score"));
    paint();
    Arrays.fill(bricks(), 0);
    assertTrue(soon(() -> Zone.game.state == 100));
    paint();
    press(SOFT_RIGHT);
    assertEquals(10, Zone.game.state);
    press(SOFT_RIGHT);
    assertSame(Zone.data, current());
    assertEquals(0, Zone.game.state);
    // FIRE and 51 start the game again from the backpack, this time in state 10.
    press(FIRE, 51);
    assertSame(Zone.game, current());
    assertEquals(10, Zone.game.state);
  }

  @Test
  public void shotsPassGoneBricksTheTopRowScoresThreeHundredAndTheFormationAtTheBottomLoses()
      throws Exception {
    openHandheld();
    press(SOFT_LEFT);
    // With bricks 8 to 23 zeroed, a shot from px 50 makes a first hit worth 300.
    Arrays.fill(bricks(), 8, 24, 0);
    set(Zone.game, "px", 50);
    press(UP);
    assertTrue(soon(() -> num(Zone.game, "score") > 0));
    assertEquals(300, num(Zone.game, "score"));
    set(Zone.game, "gridY", 100);
    assertTrue(soon(() -> Zone.game.state == 90));
    paint();
  }
}
