/*
 * Covers walking, pickups, the backpack window, hot ground and the teleporter. 50, 52, 54 and 56
 * are the MIDP codes of keys 2, 4, 6 and 8, used alongside the arrow keys. In the backpack, 49
 * (key 1) drops the selected item and 51 (key 3) uses or equips it.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import org.junit.Test;

public class WalkTest {
  @Test
  public void walkingMovesThePlayerAndMapEdgesAndObjectsBlock() {
    newGame();
    // RIGHT reaches 13,6, then 54 runs into object 67 at 14,6, so x stays 13.
    press(RIGHT, 54);
    assertEquals(13, x());
    assertEquals(6, y());
    press(SOFT_RIGHT, 50);
    // Thirteen moves left from 13 would reach 0, but x stops at 1.
    for (int i = 0; i < 13; i++) press(i % 2 == 0 ? LEFT : 52);
    assertEquals(1, x());
    assertEquals(7, y());
    // Seven moves down from row 7 would reach 0, but y stops at 1.
    for (int i = 0; i < 7; i++) press(i % 2 == 0 ? DOWN : 56);
    assertEquals(1, x());
    assertEquals(1, y());
    paint();
  }

  @Test
  public void steppingOntoItemsPutsThemInTheBackpackWithStacksCountedInOneSlot() {
    newGame();
    press(DOWN, DOWN, DOWN, LEFT, LEFT);
    assertEquals(10, x());
    assertEquals(3, y());
    assertEquals(0, tile(12, 3));
    assertEquals(0, tile(10, 3));
    // 215 and 234 join the starting 233, and the two bandages share one slot with a count of 2.
    assertArrayEquals(new int[] {215, 233, 234, 0}, java.util.Arrays.copyOf(backpack(), 4));
    assertEquals(2, num(Zone.data, "bandageCount"));
    assertEquals(1, num(Zone.data, "medkitCount"));
  }

  /** Walks row 3 from x 10 to 19, picking up every supply; the player ends on 19,3. */
  private static void pickUpSupplies() {
    newGame();
    // This walks 12,6 → 12,4 → 10,4 → 10,3, and nine RIGHTs then reach 19,3.
    press(DOWN, DOWN, LEFT, LEFT, DOWN);
    for (int i = 0; i < 9; i++) press(RIGHT);
  }

  @Test
  public void backpackSortsByKindThenIdAndAStackKeepsOneSlotUntilItsLastUnit() {
    pickUpSupplies();
    // 220 comes after 246, so the order is not by id alone.
    assertArrayEquals(new int[] {215, 233, 234, 235, 236, 243, 244, 245, 246, 220, 0},
        java.util.Arrays.copyOf(backpack(), 11));
    // 49 drops one bandage from slot 1 onto 19,3, and the stack keeps its slot with a count of 1.
    press(SOFT_RIGHT, DOWN, 49);
    assertEquals(1, num(Zone.data, "bandageCount"));
    assertEquals(233, backpack()[1]);
    assertEquals(233 - 60, tile(19, 3));
    // Stepping off and back picks the bandage up again: the count is 2 and there are still ten
    // slots.
    press(SOFT_RIGHT, RIGHT, LEFT);
    assertEquals(2, num(Zone.data, "bandageCount"));
    assertEquals(10, num(Zone.data, "inventoryCount"));
  }

  @Test
  public void backpackScrollsShowsDetailsUsesEquipsAndDrops() {
    pickUpSupplies();
    set(Zone.data, "health", 10);
    press(SOFT_RIGHT);
    assertTrue(flag("inventoryOpen"));
    // Seven DOWNs reach entry 7, shown as scroll 1 plus cursor 6.
    for (int i = 0; i < 7; i++) press(DOWN);
    assertEquals(1, num(Zone.data, "inventoryScroll"));
    assertEquals(6, num(Zone.data, "inventoryCursor"));
    paint();
    for (int i = 0; i < 7; i++) press(UP);
    assertEquals(0, num(Zone.data, "inventoryScroll"));
    press(DOWN, FIRE);
    assertTrue(flag("itemDetailOpen"));
    assertEquals(233, num(Zone.data, "selectedItem"));
    paint();
    // SOFT_RIGHT closes the details and 51 uses a bandage, taking health from 10 to 50.
    press(SOFT_RIGHT, 51);
    assertFalse(flag("itemDetailOpen"));
    assertEquals(50, num(Zone.data, "health"));
    // A second use empties the stack, and 234 moves up into slot 1.
    press(51);
    assertEquals(0, num(Zone.data, "bandageCount"));
    assertEquals(234, backpack()[1]);
    // Three DOWNs from slot 1 reach 243, and 51 equips it and closes the backpack.
    press(DOWN, DOWN, DOWN, 51);
    assertEquals(243, num(Zone.data, "equippedItem"));
    assertFalse(flag("inventoryOpen"));
    // In the reopened backpack, four DOWNs reach 243 and 49 drops it. The item is unequipped,
    // lands on 19,3, and 244 moves into its slot.
    press(SOFT_RIGHT, DOWN, DOWN, DOWN, DOWN, 49);
    assertEquals(0, num(Zone.data, "equippedItem"));
    assertEquals(244, backpack()[4]);
    assertEquals(243 - 60, tile(19, 3));
    newGame();
    // In a new game the first drop lands on 12,6. The second, made after stepping right, leaves
    // 13,6 empty.
    press(SOFT_RIGHT, 49, SOFT_RIGHT, RIGHT, SOFT_RIGHT, 49);
    assertEquals(233 - 60, tile(12, 6));
    assertEquals(0, tile(13, 6));
  }

  @Test
  public void hotGroundBurnsFiveAStepUnlessTheBackpackHoldsBoots() {
    newGame();
    at(13, 39);
    // Two UPs from 13,39 reach 13,41 and take health from 50 to 40.
    press(UP, UP);
    assertEquals(41, y());
    assertEquals(40, num(Zone.data, "health"));
    // With 228 in slot 1, the next step costs no health.
    backpack()[1] = 228;
    press(UP);
    assertEquals(40, num(Zone.data, "health"));
  }

  @Test
  public void teleporterInTheZoneLeadsToOneFourteenAndBack() {
    newGame();
    at(8, 35);
    // Stepping from 8,35 moves the player to 1,14, whose cell holds object 252. RIGHT and then
    // LEFT bring the player back onto 8,36.
    press(UP);
    assertEquals(1, x());
    assertEquals(14, y());
    assertEquals(252 - 60, tile(1, 14));
    press(RIGHT, LEFT);
    assertEquals(8, x());
    assertEquals(36, y());
  }
}
