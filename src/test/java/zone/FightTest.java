/*
 * Each test starts a fresh game and puts the player beside an enemy, by walking or with at. It
 * fixes every nextInt with rolls, steps into the enemy, then reads the fight, health, armor and
 * experience fields by reflection. Rolls of 0 land hits. Cycles that mix in MISS leave both health
 * and armor unchanged.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import javax.microedition.lcdui.Image;
import javax.sound.sampled.Clip;

import org.junit.Test;

public class FightTest {
  /**
   * This is the highest value nextInt can give. Fed to rolls as 0, MISS, 0, MISS, it leaves armor
   * and health as they were.
   */
  static final int MISS = Integer.MAX_VALUE;

  @Test
  public void walkingIntoAnEnemyFightsShowsItsStatsAndAKillGivesExperience() {
    newGame();
    // A new game starts on row 6 and UP adds one to y, so 25 steps reach row 31. Item 239 is
    // picked up on the way, into backpack slot 1.
    for (int i = 0; i < 25; i++) press(UP);
    assertEquals(31, y());
    assertEquals(239, backpack()[1]);
    set(Zone.data, "equippedItem", 246);
    rolls(0);
    // Stepping into the enemy at 12,32 opens the fight and leaves the player on row 31.
    press(UP);
    assertTrue(flag("fightOpen"));
    // With item 246 equipped and rolls of 0, playerDamage reads 4 against the enemy's 6 health.
    assertEquals(68, num(Zone.data, "enemyTile"));
    assertEquals(4, num(Zone.data, "playerDamage"));
    assertEquals(6, num(Zone.data, "enemyHealth"));
    paint();
    press(SOFT_LEFT);
    assertTrue(flag("monsterOpen"));
    paint();
    assertEquals("Крыса", get(Zone.data, "enemyName"));
    press(SOFT_RIGHT, SOFT_RIGHT, UP, SOFT_RIGHT);
    // The enemy survives this exchange, so its cell still holds object 68, stored as 68 - 60 = 8.
    assertEquals(68 - 60, tile(12, 32));
    // One more attack clears the cell to 0 and adds 20 experience; the player still does not move.
    press(UP);
    assertEquals(0, tile(12, 32));
    assertEquals(20, num(Zone.data, "experience"));
    assertEquals(31, y());
    paint();
  }

  @Test
  public void armorTakesPartOfAHitAndRollsAboveTheHitChanceMiss() {
    newGame();
    at(17, 31);
    rolls(0);
    // One round against the enemy at 17,32: armor drops from 20 to 19 and health from 50 to 46, so
    // the blow is split between them.
    press(UP, SOFT_RIGHT);
    assertEquals(19, num(Zone.data, "armor"));
    assertEquals(46, num(Zone.data, "health"));
    assertEquals(80, num(Zone.data, "enemyHealth"));
    rolls(0, MISS, 0, MISS);
    press(UP, SOFT_RIGHT);
    assertEquals(19, num(Zone.data, "armor"));
    assertEquals(46, num(Zone.data, "health"));
    set(Zone.data, "armor", 0);
    // With armor set to 0 the whole blow goes to health, taking it from 46 to 41.
    rolls(0);
    press(UP, SOFT_RIGHT);
    assertEquals(0, num(Zone.data, "armor"));
    assertEquals(41, num(Zone.data, "health"));
  }

  @Test
  public void aKillAboveTheOwnLevelGivesMoreExperienceAndAtMostOneLevel() {
    newGame();
    set(Zone.data, "experience", 1450);
    set(Zone.data, "equippedItem", 251);
    rolls(0);
    at(14, 31);
    // Four attack rounds clear 14,32. Its reward of 100 takes experience from 1450 to 1550 but
    // only to level 2, where health and armor read 100 and 40, twice the new-game 50 and 20.
    for (int i = 0; i < 4; i++) press(UP, SOFT_RIGHT);
    assertEquals(0, tile(14, 32));
    assertEquals(100, num(Zone.data, "expReward"));
    assertEquals(1550, num(Zone.data, "experience"));
    assertEquals(2, num(Zone.data, "level"));
    assertEquals(100, num(Zone.data, "health"));
    assertEquals(40, num(Zone.data, "armor"));
  }

  @Test
  public void newGameForgetsThePreviousGamesStacksAndFight() {
    newGame();
    press(DOWN, DOWN, LEFT, DOWN);
    set(Zone.data, "equippedItem", 251);
    rolls(0);
    at(12, 31);
    press(UP, SOFT_RIGHT, UP, SOFT_RIGHT);
    assertEquals(0, tile(12, 32));
    // The second new game must restore the enemy and the counters. After the same pickups the
    // medkit count is 1, not 2. 12,32 again holds 68, with enemyHealth 10.
    newGame();
    press(DOWN, DOWN, LEFT, DOWN);
    assertEquals(1, num(Zone.data, "medkitCount"));
    assertEquals(234, backpack()[1]);
    rolls(0, MISS);
    at(12, 31);
    press(UP);
    assertEquals(10, num(Zone.data, "enemyHealth"));
    assertEquals(68 - 60, tile(12, 32));
  }

  @Test
  public void hiddenTrapsHurtStayAndSoundAndTheIndicatorWorksAfterQuestThree() throws Exception {
    newGame();
    // Constructing a SoundEffect fills the static player, whose clip field is read back to see
    // whether the step starts a sound.
    new SoundEffect();
    Clip note = (Clip) get(get(SoundEffect.class, "player"), "clip");
    at(12, 27);
    press(UP);
    assertTrue(note.isRunning());
    // Moving right onto the trap at 13,28 keeps x at 12. Health reads 30 and the cell then holds
    // object 231.
    press(RIGHT);
    assertEquals(12, x());
    assertEquals(30, num(Zone.data, "health"));
    assertEquals(231 - 60, tile(13, 28));
    // Pixel 101,185 is black until quest 3 has state 2. After that it is red, with green at
    // 108,183.
    assertEquals(0x000000, pixel(paint(), 101, 185));
    ((int[]) get(Zone.data, "questStates"))[3] = 2;
    Image image = paint();
    assertEquals(0xff0000, pixel(image, 101, 185));
    assertEquals(0x00ff00, pixel(image, 108, 183));
  }

  @Test
  public void healthAtZeroEndsTheGameAndRightSoftGoesToTheMenuAtNewGame() {
    newGame();
    set(Zone.data, "health", 15);
    at(12, 28);
    // With 15 health, the same step onto 13,28 opens the game-over window and clears gameStarted.
    press(RIGHT);
    assertTrue(flag("gameOverOpen"));
    assertFalse(MenuCanvas.gameStarted);
    paint();
    press(SOFT_RIGHT);
    assertSame(Zone.menu, current());
    assertEquals(0, Zone.menu.selected);
    // With no game started, DOWN from 0 lands on 2 and passes over item 1.
    press(DOWN);
    assertEquals(2, Zone.menu.selected);
  }
}
