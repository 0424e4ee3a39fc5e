/*
 * Drives the quest chain through the talkers, object 66 at 10,6 and object 67 at 14,6. talk places
 * the player beside one, walks into it, closes the dialog and returns dialogText. fetch steps onto
 * an item at x,26, and questStates is read or written directly. A quest's state reads 1 once it is
 * taken and 2 once its item is handed in.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import org.junit.Test;

public class QuestTest {
  /** Walks into 66 at 10,6 or 67 at 14,6 and closes the dialog; returns what was said. */
  private static String talk(int who) {
    // 66 is reached from 11,6 with LEFT. Any other value goes to 67, from 13,6 with RIGHT.
    at(who == 66 ? 11 : 13, 6);
    press(who == 66 ? LEFT : RIGHT);
    assertTrue(flag("dialogOpen"));
    press(SOFT_RIGHT);
    // This is read after the dialog closes and still holds the text it showed.
    return (String) get(Zone.data, "dialogText");
  }

  /** Picks up the quest item lying at x,26. */
  private static void fetch(int x) {
    // From x,25 one UP moves onto x,26.
    at(x, 25);
    press(UP);
  }

  private static int[] quests() {
    return (int[]) get(Zone.data, "questStates");
  }

  private static boolean has(int item) {
    return (Boolean) call("hasItem", item);
  }

  @Test
  public void talkingHealsGivesTheFirstQuestsAndRewardsTheBroughtItem() {
    newGame();
    set(Zone.data, "health", 5);
    at(11, 6);
    // Talking to 66 with 5 health brings health back to 50 and sets quest 0 to 1.
    press(LEFT);
    assertTrue(flag("dialogOpen"));
    assertEquals(50, num(Zone.data, "health"));
    assertEquals(1, quests()[0]);
    paint();
    press(DOWN);
    assertEquals(1, num(Zone.data, "textScroll"));
    press(SOFT_RIGHT);
    assertFalse(flag("dialogOpen"));
    talk(67);
    assertEquals(1, quests()[1]);
    fetch(10);
    // The item from 10,26 completes quest 1. 67 gives thanks, its state becomes 2, 247 is now held
    // and 237 is not, and experience reads 250.
    assertTrue(talk(67).startsWith("Спасибо за Медную записку!"));
    assertEquals(2, quests()[1]);
    assertTrue(has(247));
    assertFalse(has(237));
    assertEquals(250, num(Zone.data, "experience"));
  }

  @Test
  public void questsTwoToSevenAlternateAndEachRewardGivesItsItemAndAtMostOneLevel() {
    newGame();
    assertEquals("Зайди попозже.", talk(67));
    quests()[0] = 1;
    quests()[1] = 2;
    assertEquals("Зайди попозже.", talk(67));
    // For quests 2 to 7 the talkers alternate. items lists what each quest takes and rewards what
    // it gives, with 0 for none.
    int[] givers = {66, 67, 66, 67, 66, 67};
    int[] items = {238, 239, 229, 240, 241, 242};
    int[] rewards = {248, 0, 250, 249, 228, 251};
    for (int q = 2; q <= 7; q++) {
      int who = givers[q - 2];
      // For quests 2 to 6, the talker that did not give the quest has nothing yet, and the two
      // word it differently.
      if (q < 7) assertEquals(who == 66 ? "Зайди попозже." : "Зайди позже.", talk(who == 66 ? 67 : 66));
      talk(who);
      assertEquals(1, quests()[q]);
      // Quest q's item lies at x = 9 + q, so quest 2 fetches from 11,26 and quest 7 from 16,26.
      fetch(10 + q - 1);
      talk(who);
      assertEquals(2, quests()[q]);
      assertFalse(has(items[q - 2]));
      if (rewards[q - 2] != 0) assertTrue(has(rewards[q - 2]));
    }
    // 248, the reward of quest 2, is no longer held by the end. Experience reaches 19000 at level
    // 6.
    assertFalse(has(248));
    assertEquals(19000, num(Zone.data, "experience"));
    assertEquals(6, num(Zone.data, "level"));
    assertEquals("У меня больше ничего нет для тебя.", talk(66));
    assertEquals("Мне больше нечего тебе предложить.", talk(67));
  }

  @Test
  public void leftSoftShowsTheStatsThenTheCurrentTask() {
    newGame();
    quests()[1] = 1;
    press(SOFT_LEFT);
    assertTrue(flag("statsOpen"));
    paint();
    // The first SOFT_LEFT opens stats and the second opens the task, which shows quest 1's text.
    // Each SOFT_RIGHT then closes one window.
    press(SOFT_LEFT);
    assertTrue(flag("taskOpen"));
    paint();
    assertEquals("Найди Медную Записку.", get(Zone.data, "dialogText"));
    press(SOFT_RIGHT);
    assertTrue(flag("statsOpen"));
    press(SOFT_RIGHT);
    assertFalse(flag("statsOpen"));
  }

  @Test
  public void theFireBallWinsAndRightSoftGoesToTheMenuAtNewGame() {
    newGame();
    at(13, 46);
    // Walking left from 13,46 opens the win window and clears gameStarted. SOFT_RIGHT then returns
    // to the menu on item 0.
    press(LEFT);
    assertTrue(flag("winOpen"));
    assertFalse(MenuCanvas.gameStarted);
    paint();
    press(SOFT_RIGHT);
    assertSame(Zone.menu, current());
    assertEquals(0, Zone.menu.selected);
  }
}
