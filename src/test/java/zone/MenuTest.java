/*
 * Checks the start menu. Новая игра opens the intro over a fresh game, POUND brings the menu back
 * during play, help scrolls over the game, and the about box closes only on SOFT_RIGHT.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import org.junit.Test;

public class MenuTest {
  @Test
  public void newGameShowsTheIntroOverAFreshGame() {
    toMenu();
    press(FIRE);
    assertSame(Zone.data, current());
    assertTrue(MenuCanvas.gameStarted);
    assertTrue(flag("introOpen"));
    paint();
    press(DOWN);
    // DOWN and UP move textScroll by one each way.
    assertEquals(1, num(Zone.data, "textScroll"));
    press(UP);
    assertEquals(0, num(Zone.data, "textScroll"));
    press(SOFT_RIGHT);
    assertFalse(flag("introOpen"));
    // The fresh game puts the player on 12,6 with object 66 at 10,6. It has only item 233 in the
    // backpack, one bandage, level 1, 50 health and 20 armor.
    assertEquals(12, num(GameData.class, "playerX"));
    assertEquals(6, num(GameData.class, "playerY"));
    assertEquals(66 - 60, call("getTileData", 10, 6));
    int[] backpack = (int[]) get(Zone.data, "inventory");
    assertEquals(233, backpack[0]);
    assertEquals(0, backpack[1]);
    assertEquals(1, num(Zone.data, "bandageCount"));
    assertEquals(1, num(Zone.data, "level"));
    assertEquals(50, num(Zone.data, "health"));
    assertEquals(20, num(Zone.data, "armor"));
    paint();
  }

  @Test
  public void poundShowsTheMenuWithContinueAndSaveAndContinueReturnsToTheSameGame() {
    newGame();
    // After one step up to row 7, POUND opens the menu on item 1. Two DOWNs reach 3 and two UPs
    // return to 1.
    press(UP, POUND);
    assertSame(Zone.menu, current());
    assertEquals(1, Zone.menu.selected);
    press(DOWN, DOWN);
    assertEquals(3, Zone.menu.selected);
    press(UP, UP);
    assertEquals(1, Zone.menu.selected);
    paint();
    // FIRE on item 1 brings back the same game, still on row 7.
    press(FIRE);
    assertSame(Zone.data, current());
    assertEquals(7, y());
  }

  @Test
  public void helpScrollsOverTheGameAndRightSoftGoesBack() {
    toMenu();
    // Two DOWNs from 0 go to 2 and then 4, and firing item 4 opens help over the game.
    press(DOWN, DOWN, FIRE);
    assertSame(Zone.data, current());
    assertTrue(flag("helpOpen"));
    paint();
    press(DOWN);
    assertEquals(1, num(Zone.data, "textScroll"));
    press(SOFT_RIGHT);
    assertFalse(flag("helpOpen"));
    assertSame(Zone.menu, current());
  }

  @Test
  public void aboutClosesOnlyOnRightSoft() {
    toMenu();
    // Two UPs from 0 wrap to 6 and then 5. FIRE, SOFT_LEFT and DOWN all leave the about box open
    // with 5 still selected.
    press(UP, UP, FIRE);
    assertEquals(5, Zone.menu.selected);
    assertTrue((Boolean) get(Zone.menu, "showAbout"));
    paint();
    press(FIRE, SOFT_LEFT, DOWN);
    assertTrue((Boolean) get(Zone.menu, "showAbout"));
    assertEquals(5, Zone.menu.selected);
    press(SOFT_RIGHT);
    assertFalse((Boolean) get(Zone.menu, "showAbout"));
  }
}
