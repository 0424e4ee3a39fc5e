package zone;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** The MIDlet in MicroEmulator's headless host, driven by key codes as the emulator's keys are. */
final class Phone {
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
  static final int POUND = 35;

  private static Display display;

  /** Starts the MIDlet once in this JVM, the way the host starts it. */
  static synchronized void start() {
    if (display != null) return;
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "zone.Zone"});
    display = Display.getDisplay(Zone.instance);
  }

  /** Starts Новая игра from the menu, whatever window the last test left open, and closes the intro. */
  static void newGame() {
    toMenu();
    press(FIRE, SOFT_RIGHT);
  }

  /** Shows the menu as at start: Новая игра selected, no game begun and no window of it open. */
  static void toMenu() {
    start();
    for (Field field : GameData.class.getDeclaredFields()) {
      if (field.getType() == boolean.class && Modifier.isStatic(field.getModifiers())) set(GameData.class, field.getName(), false);
    }
    Zone.game.state = 0;
    display.setCurrent(Zone.menu);
    settle();
    Zone.menu.selected = 0;
    MenuCanvas.gameStarted = false;
  }

  /** Puts the player on a cell, for places that take long to reach by walking. */
  static void at(int x, int y) {
    set(GameData.class, "playerX", x);
    set(GameData.class, "playerY", y);
  }

  static int x() {
    return num(GameData.class, "playerX");
  }

  static int y() {
    return num(GameData.class, "playerY");
  }

  /** The object byte of a map cell: the object id minus 60, 0 for none. */
  static int tile(int x, int y) {
    return (Integer) call("getTileData", x, y);
  }

  static int[] backpack() {
    return (int[]) get(Zone.data, "inventory");
  }

  /** Makes the game's dice roll these values of nextInt in turn: 0 gives the low end and a hit. */
  static void rolls(final int... values) {
    set(Zone.data, "random", new Random() {
      int next;

      public int nextInt() {
        return values[next++ % values.length];
      }
    });
  }

  /** Waits up to ten seconds for a condition that another thread brings about. */
  static boolean soon(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 200 && !condition.call(); i++) Thread.sleep(50);
    return condition.call();
  }

  static Displayable current() {
    return display.getCurrent();
  }

  /** Presses and releases each key, and waits until the MIDlet has handled it. */
  static void press(int... keys) {
    for (int key : keys) {
      key(key, true);
      key(key, false);
    }
  }

  /** Presses or releases a key, and waits until the MIDlet has handled it. */
  static void key(int key, boolean down) {
    DisplayAccess access = MIDletBridge.getMIDletAccess().getDisplayAccess();
    if (down) access.keyPressed(key);
    else access.keyReleased(key);
    settle();
  }

  /** Waits until the events queued so far, and those that they queue, have run. */
  static void settle() {
    for (int round = 0; round < 2; round++) {
      final CountDownLatch done = new CountDownLatch(1);
      display.callSerially(new Runnable() {
        public void run() {
          done.countDown();
        }
      });
      try {
        for (int i = 0; !done.await(50, TimeUnit.MILLISECONDS); i++) {
          if (Zone.instance == null) return;
          if (i == 400) throw new AssertionError("the MIDlet did not handle the key");
        }
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Paints the current screen into an offscreen 176x220 image, so a screen that throws fails. */
  static Image paint() {
    Image image = Image.createImage(176, 220);
    ((GameCanvas) current()).paint(image.getGraphics());
    return image;
  }

  static int pixel(Image image, int x, int y) {
    int[] rgb = new int[1];
    image.getRGB(rgb, 0, 1, x, y, 1, 1);
    return rgb[0] & 0xffffff;
  }

  static Object get(Object owner, String name) {
    try {
      return field(owner, name).get(owner);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  static int num(Object owner, String name) {
    return ((Number) get(owner, name)).intValue();
  }

  static boolean flag(String name) {
    return (Boolean) get(Zone.data, name);
  }

  static void set(Object owner, String name, Object value) {
    try {
      field(owner, name).set(owner, value);
    } catch (IllegalAccessException e) {
      throw new AssertionError(e);
    }
  }

  private static Field field(Object owner, String name) {
    Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
    try {
      Field field = type.getDeclaredField(name);
      field.setAccessible(true);
      return field;
    } catch (NoSuchFieldException e) {
      throw new AssertionError(e);
    }
  }

  static Object call(String name, Object... args) {
    try {
      for (Method method : GameData.class.getDeclaredMethods()) {
        if (method.getName().equals(name)) {
          method.setAccessible(true);
          return method.invoke(Zone.data, args);
        }
      }
    } catch (Exception e) {
      throw new AssertionError(e);
    }
    throw new AssertionError("no method " + name);
  }
}
