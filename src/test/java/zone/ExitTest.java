/*
 * One UP from the first menu item wraps to item 6, and firing it leaves Zone.instance null.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import org.junit.Test;

public class ExitTest {
  @Test
  public void exitDestroysTheMidlet() {
    toMenu();
    press(UP);
    assertEquals(6, Zone.menu.selected);
    press(FIRE);
    assertNull(Zone.instance);
  }
}
