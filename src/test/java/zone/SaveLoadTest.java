/*
 * Saves and loads through the menu and the MIDP record store "data". save and load open the menu
 * with POUND, set selected to 3 or 2 directly and fire. One test decodes the saved record. One
 * saves twice and loads. One swaps in a record store manager that reports no free space.
 */
package zone;

import static org.junit.Assert.*;
import static zone.Phone.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.util.MemoryRecordStoreManager;
import org.microemu.util.RecordStoreImpl;

public class SaveLoadTest {
  private static void save() {
    press(POUND);
    Zone.menu.selected = 3;
    press(FIRE);
    // A successful save returns to the game screen.
    assertSame(Zone.data, current());
  }

  private static void load() {
    press(POUND);
    Zone.menu.selected = 2;
    press(FIRE);
  }

  @Test
  public void saveWritesTheGameToTheDataStore() throws Exception {
    newGame();
    press(DOWN, DOWN, DOWN);
    ((int[]) get(Zone.data, "questStates"))[1] = 1;
    save();
    RecordStore store = RecordStore.openRecordStore("data", false);
    byte[] record = store.getRecord(1);
    store.closeRecordStore();
    // 8364 bytes make 2091 ints. That is 2 for the position, 40 × 51 = 2040 map cells, 25 backpack
    // slots, 10 quest states and 14 more, of which the first four are checked.
    assertEquals(8364, record.length);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
    // UP adds one to y, so three DOWNs from 12,6 leave the player on 12,3.
    assertEquals(12, in.readInt());
    assertEquals(3, in.readInt());
    int[] cells = new int[40 * 51];
    for (int i = 0; i < cells.length; i++) cells[i] = in.readInt();
    // Each cell keeps its object byte in the top eight bits, read with >>> 24.
    assertEquals(0, cells[12 * 51] >>> 24);
    assertEquals(234 - 60, cells[11 * 51] >>> 24);
    assertEquals(215, in.readInt());
    assertEquals(233, in.readInt());
    for (int i = 2; i < 25; i++) in.readInt();
    // These are the quest states: 0 for quest 0, then the 1 set above for quest 1, then eight
    // more.
    assertEquals(0, in.readInt());
    assertEquals(1, in.readInt());
    for (int i = 2; i < 10; i++) in.readInt();
    assertEquals(1, in.readInt());
    assertEquals(0, in.readInt());
    assertEquals(50, in.readInt());
    assertEquals(20, in.readInt());
  }

  @Test
  public void loadBringsTheLastSaveBackAndWithNoSaveTheMenuStays() {
    toMenu();
    try {
      // There may be no store yet. The exception is ignored so that the load below finds no save.
      RecordStore.deleteRecordStore("data");
    } catch (Exception noStoreYet) {
    }
    Zone.menu.selected = 2;
    // Loading with no save keeps the menu and leaves no game started.
    press(FIRE);
    assertSame(Zone.menu, current());
    assertFalse(MenuCanvas.gameStarted);
    // UP from item 2 goes to 0, whose FIRE starts a new game, and SOFT_RIGHT closes the intro.
    press(UP, FIRE, SOFT_RIGHT);
    press(DOWN, DOWN, DOWN);
    save();
    press(RIGHT);
    save();
    // The second save is made at 13,3. Walking left then picks up the item at 11,3 and raises the
    // medkit count, which the load must undo.
    press(LEFT, LEFT);
    assertEquals(1, num(Zone.data, "medkitCount"));
    load();
    assertSame(Zone.data, current());
    assertEquals(13, x());
    assertEquals(3, y());
    assertEquals(234 - 60, tile(11, 3));
    assertEquals(0, num(Zone.data, "medkitCount"));
    // UP from item 1 reaches 0 and starts a new game on row 6. The second load still brings back
    // 13,3 and the saved backpack.
    press(POUND, UP, FIRE, SOFT_RIGHT);
    assertEquals(6, y());
    load();
    assertEquals(13, x());
    assertArrayEquals(new int[] {215, 233, 235, 0}, java.util.Arrays.copyOf(backpack(), 4));
  }

  @Test
  public void aSaveThatTheFullPhoneCannotWriteKeepsTheMenuAndSaysSo() {
    newGame();
    Common host = (Common) MIDletBridge.getMicroEmulator();
    RecordStoreManager phone = host.getRecordStoreManager();
    // With 0 bytes reported available the save cannot be written. finally puts the host's own
    // manager back so later tests can save.
    host.setRecordStoreManager(new MemoryRecordStoreManager() {
      public int getSizeAvailable(RecordStoreImpl store) {
        return 0;
      }
    });
    try {
      press(POUND);
      Zone.menu.selected = 3;
      press(FIRE);
    } finally {
      host.setRecordStoreManager(phone);
    }
    // The failure shows an Alert, keeps item 3 selected and leaves the game started.
    assertTrue(current() instanceof Alert);
    assertEquals(3, Zone.menu.selected);
    assertTrue(MenuCanvas.gameStarted);
  }
}
