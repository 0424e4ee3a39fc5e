package zone;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Zone extends MIDlet {
  
  
  public static Zone instance;
  public static GameData data;
  public static MenuCanvas menu;
  public static SoundEffect sound;
  public static GameScreen game;


	public Zone() {
		instance = this;
	}
	

	/**
	 * The splash is painted synchronously while loading is true, then held for three seconds. The
	 * objects below are built before loading is cleared because a menu paint with loading false
	 * reads Zone.data. A resume after pauseApp finds its screen still current and keeps the game.
	 */
	public final void startApp() {
    if (Display.getDisplay(this).getCurrent() != null) return;

    menu = new MenuCanvas();
    System.gc();
	  Display.getDisplay(this).setCurrent(menu);
    menu.loading = true;
    menu.repaint();
    menu.serviceRepaints();

    GameData.delay(3000);
    
    data = new GameData();
    sound = new SoundEffect();
    game = new GameScreen();
    
    menu.loading = false;
    menu.splashImage = null;

    System.gc();
    
    menu.repaint();
    menu.serviceRepaints();
    
	}

	public final void pauseApp() {

	}

	public final void destroyApp(boolean unconditional) {
	}

	/**
	 * Calls notifyDestroyed directly, so destroyApp is not run on this path.
	 */
	public static final void exitGame() {

    instance.notifyDestroyed();
		instance = null;
	}
}
