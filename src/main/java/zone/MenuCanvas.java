/*
 * Draws a seven-item main menu, moves a selection through it and carries out the chosen item
 * through Zone.data, which starts, loads, saves or shows help for the game. Three flags steer
 * paint and keyPressed: loading shows only the splash and ignores keys, showAbout covers the menu
 * with an about page, and busy adds a wait box that is painted synchronously before slow calls.
 * The static gameStarted flag enables Продолжить and Сохранить once a game exists; until then,
 * navigation skips them.
 */
package zone;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuCanvas extends GameCanvas {
  public static boolean gameStarted;
  public int selected;
  public Image backgroundImage;
  public Image splashImage;
  public Image aboutImage;
  private String menuItems[] = {"Новая игра", "Продолжить", "Загрузить", "Сохранить", "Помощь", "О программе", "Выход"};
  public boolean loading = true;
  private boolean showAbout = false;
  private boolean busy = false;


  public MenuCanvas() {
    super(false);

    try {
      loadImages();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Loads the three screen images in turn; an exception stops at the failing image, leaves it and
   * those after it null, and the constructor prints it.
   */
  private final void loadImages() throws Exception {
    
    setFullScreenMode(true);

    System.gc();
    System.gc();
    
    backgroundImage = Image.createImage("/zone/res/zone.png");
    System.gc();
                        
    aboutImage = Image.createImage("/zone/res/ed.png");
    System.gc();

    
    splashImage = Image.createImage("/zone/res/z.png");
    System.gc();

    
    selected = 0;
    gameStarted = false;
  }

  public final void paint(Graphics g) { 
    setFullScreenMode(true);

    if (loading) {

      g.setColor(50, 50, 50);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(splashImage, 0, 0, 0);
      return;
    }

    g.setColor(19, 19, 17);
    g.fillRect(0, 0, getWidth(), getHeight());
    
    g.drawImage(backgroundImage, 0, 0, 0);

    for (int i = 0; i <= 6; i++) {
      if (selected == i) {
        // marker icon next to the selected item
        g.setClip(20, 85+(i*16), 16, 16);
        // The sheet is drawn at (-172, y - 48) under a 16x16 clip at (20, y), so the marker shows
        // the sheet region starting at (192, 48).
        g.drawImage(Zone.data.tileImage, -172, 85 +(i*16) -48 , 0);
        g.setColor(200, 200, 200);
      } else {
        g.setColor(255, 255, 255);
      }

      // Widens the clip again after the marker so that the item text is not cut.
      g.setClip(0, 0, 176, 220);
      g.drawString(menuItems[i], 44, 85+(i*16), 0);
    }

    if (showAbout) {

      int line = 10;
      g.setColor(255, 255, 255);
      g.fillRect(0, 0, getWidth(), getHeight());
      g.drawImage(aboutImage, 10, 10, 0);
      g.setColor(0, 0, 0);

      g.drawString("\"ЗОНА\" для Motorola V300.", 10, 40 + line, 0);
      line += Font.getDefaultFont().getHeight();

      g.drawString("Студия \"Pixel Works\"", 10, 40 + line, 0);
      line += Font.getDefaultFont().getHeight();

      g.drawString("Автор Иванов И.И.", 10, 40 + line, 0);
      line += Font.getDefaultFont().getHeight();

      g.drawString("2004г.", 10, 40 + line, 0);
      line += Font.getDefaultFont().getHeight();

      g.drawString("Назад", getWidth() - 4, getHeight() - 4, Graphics.BASELINE | Graphics.RIGHT);
    }

    if (busy) {
      g.setColor(110, 110, 70);
      g.fillRect(58, 210 - 80, 60, 25);
      g.setColor(255, 255, 255);
      g.drawRect(59, 211 - 80, 57, 22);
      // The label is drawn twice, white at (89, 151) and then red one pixel up and left, which
      // gives a shadow.
      g.drawString("ЖДИТЕ...", 89, 231 - 80, Graphics.BASELINE | Graphics.HCENTER);

      g.setColor(255, 0, 0);
      g.drawString("ЖДИТЕ...", 88, 230 - 80, Graphics.BASELINE | Graphics.HCENTER);
    }


  }

  protected final void keyPressed(int keyCode) {

    if (loading) return;

    System.err.println("Key pressed: " + keyCode);

    if (showAbout) {
      if (keyCode == -7 ) {
        showAbout = false;
        repaint();
        serviceRepaints();
      }
      return;
    }

    if (keyCode == getKeyCode(FIRE) || keyCode == Canvas.KEY_NUM5) {
      // The checks below are separate ifs, so setting selected to 1 here also runs the Продолжить
      // branch in the same press, which sets the same screen again.
      if (selected == 0) {

        busy = true;
        repaint();
        serviceRepaints();
        
        selected = 1;
        Display.getDisplay(Zone.instance).setCurrent(Zone.data);
        Zone.data.startGame();
        gameStarted = true;
        busy = false;
      }

      if (selected == 1 && gameStarted) {
        selected = 1;
        Display.getDisplay(Zone.instance).setCurrent(Zone.data);
      }

      // When the load fails, the menu stays with Загрузить selected; when it succeeds, it switches
      // to the game with Продолжить selected.
      if (selected == 2) {

        busy = true;
        repaint();
        serviceRepaints();
        
        if (Zone.data.continueGame()) {
          selected = 1;
          gameStarted = true;
          busy = false;
          repaint();
          serviceRepaints();
          Display.getDisplay(Zone.instance).setCurrent(Zone.data);
        } else {
          busy = false;
          repaint();
          serviceRepaints();
          
        }
      }

      if (selected == 3 && gameStarted) {

        busy = true;
        repaint();
        serviceRepaints();

        // A failed save keeps the menu, with Сохранить selected, and says so.
        try { Zone.data.saveGame();}catch (IOException e) {
          busy = false;
          Display.getDisplay(Zone.instance).setCurrent(new Alert("Сохранить", "Игра не сохранена", null, AlertType.ERROR), this);
          return;
        }
        selected = 1;
        busy = false;
        repaint();
        serviceRepaints();

        Display.getDisplay(Zone.instance).setCurrent(Zone.data);
      }

      if (selected == 4) {
        Zone.data.showHelp();
        Display.getDisplay(Zone.instance).setCurrent(Zone.data);
      }



      if (selected == 5) {
        showAbout = true;
      }

      if (selected == 6) { //EXIT
        Zone.exitGame();
      }
    }

    if (keyCode == getKeyCode(UP) || keyCode == Canvas.KEY_NUM2) {
      selected--;
      // With no game, indexes 1 and 3 are stepped over: up from 2 lands on 0, up from 4 lands on
      // 2, and up from 0 wraps to 6.
      if ((selected == 1 || selected == 3) && !gameStarted) selected--;
      if (selected < 0) selected = 6;
    }

    if (keyCode == getKeyCode(DOWN) || keyCode == Canvas.KEY_NUM8) {
      selected++;
      // The same skip applies going down: 0 goes to 2, 2 goes to 4, and 6 wraps to 0.
      if ((selected == 1 || selected == 3) && !gameStarted) selected++;
      if (selected > 6) selected = 0;
    }

    repaint();
    serviceRepaints();

  }


}
