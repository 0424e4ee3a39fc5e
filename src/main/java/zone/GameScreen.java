/*
 * Runs a small shooter: a three-row grid of 24 bricks sweeps side to side and steps down, while a
 * paddle at the bottom fires one shot at a time upward. The int state selects the screen: 10 is
 * the title, 20 is play, 90 is lost, 100 is won, and 0 ends the loop in run. start shows the title
 * and launches a thread running run, which advances play each frame only in state 20. keyPressed
 * and keyReleased change state, the paddle speed ps and the shot, and run reads these on its next
 * tick.
 */
package zone;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas implements Runnable {

  public Thread thread;
  public int state;

  /**
   * px is the paddle offset inside the field and ps its per-tick speed (-4, 0 or 4); bx, by is the
   * shot position, and bx of 0 means no shot is in flight.
   */
  private int px, bx, by, ps;

  private int gridX, gridY, gridStep;
  /**
   * One entry per brick, index column + row*8: 5 is alive, 4 down to 1 are fade frames counted
   * down once per tick after a hit, and 0 is gone.
   */
  private int[] bricks = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

  private Image chars;
  private int sleepTime;
  private int xo, yo, sx, score;

  public GameScreen() {
    super(false);

    state = 0;
    setFullScreenMode(true);
    try {
      chars = Image.createImage("/zone/res/game.png");
    } catch (IOException e) {

    }
    System.gc();
  }

  public final void run() {

    try {

      // The loop ends once state drops to 0; the other states idle here, and only 20 advances the
      // game.
      while (state > 0) {
        long starttime = System.currentTimeMillis();

        if (state == 20) {

          px+=ps;
          if (px > 118) px = 118;
          if (px < 3) px = 0;

          // gridStep starts at 1 and becomes 2 or -2 at each edge; each reversal also drops the
          // grid one pixel until gridY reaches 100.
          gridX+=gridStep;
          if (gridX > 36) {
            gridStep = -2;
            if (gridY<100) gridY++;
          }
          if (gridX < 2) {
            gridStep = 2;
            if (gridY<100) gridY++;
          }

          if (bx != 0) {
            by-=2;
          }

          if (by < 8) {
            bx = 0;
            by = 0;
          }

          // A shot inside the 96x24 grid box maps to a cell: bx = gridX + 30 and by = gridY + 10
          // give xo 2, yo 1 and index 10. Only a live brick absorbs the shot; it scores 300, 200
          // or 100 for the top, middle or bottom row.
          if (bx> gridX && bx<gridX+96 && by>gridY && by<gridY+24) {

            xo = (bx - gridX) / 12;
            yo = (by - gridY) / 8;

            if (bricks[xo+yo*8] == 5) {
              bricks[xo+yo*8] = 4;
              by = 0;
              bx = 0;
              score+= 100 *  (3- yo);
            }
          }

          int liveBricks = 0;

          for (int q = 0; q < bricks.length;q++) {
            if (bricks[q] == 5) liveBricks++;
            if (bricks[q] < 5 && bricks[q] > 0) bricks[q]--;
          }

          // Win is checked first, so clearing the last brick on the tick the grid reaches 100
          // still wins.
          if (liveBricks == 0) state = 100;
          else
          if (gridY == 100) state = 90;

          repaint();
          serviceRepaints();
        }

        // Aims for a 50 ms frame: a 12 ms tick sleeps 38 ms, while any tick over 30 ms still
        // sleeps the 20 ms floor.
        sleepTime = (int) (50 - (System.currentTimeMillis() - starttime));

        if (sleepTime > 20) {
          Thread.sleep(sleepTime);
        } else {
          Thread.sleep(20);
        }
      }

    } catch (InterruptedException ie) {

    }
  }

  /**
   * Paints the title before resetting and starting a fresh thread; run then idles in state 10
   * until a key sets 20.
   */
  public final void start() {
    state = 10;
    repaint();
    serviceRepaints();
    resetGame();

    thread = new Thread(this);
    thread.start();
  }

  private final void resetGame() {

    gridStep = 1;
    
    for (int q = 0; q < bricks.length; q++) bricks[q] = 5;

    gridX = 4;
    gridY = 20;

    by = 0;
    bx = 0;
    
    score = 0;

  }

  public final void paint(Graphics g) {

    setFullScreenMode(true);

    int lineY = 64;
    int fontHeight=g.getFont().getHeight();


    g.setClip(0,0,getWidth(),getHeight());

    g.setColor(0, 0, 70);
    g.fillRect(0, 0, getWidth(), getHeight());

    g.setColor(99, 110, 70);

    if (state == 20) g.setColor(100, 100, 150);
    g.fillRect(18, 40, 140, 140);
    g.setColor(255, 255, 200);
    g.drawRect(20, 42, 135, 135);

    if (state == 10) {

      g.setColor(255, 0, 200);
      g.drawString("КОСМИЧЕСКОЕ", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      lineY+=fontHeight;
      g.drawString("ВТОРЖЕНИЕ", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      lineY+=fontHeight+5;


      g.setColor(255, 255, 200);
      g.drawString("Управление:", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      lineY+=fontHeight;
      g.drawString("Влево:(4),Вправо:(6)", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      lineY+=fontHeight;
      g.drawString("Огонь:(5)", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);

      // These labels match the codes keyPressed handles: -6 starts from the title and -7 goes
      // back.
      g.drawString("Старт", 23, 177, Graphics.BOTTOM | Graphics.LEFT);


    }


      if (state == 100) {
        g.setColor(0, 255, 0);
        lineY+=8;
        g.drawString("ВЫИГРЫШ", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
        lineY+=fontHeight+8;
        g.drawString("Счет:"+score, 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      }

      if (state == 90) {
        g.setColor(255, 0, 0);
        lineY+=8;
        g.drawString("ПРОИГРЫШ", 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
        lineY+=fontHeight+8;
        g.drawString("Счет:"+score, 88, lineY, Graphics.BASELINE | Graphics.HCENTER);
      }

    if (state == 100 || state == 90 || state == 10)
    {
      g.setColor (255, 255, 200);
      g.drawString ("Назад", 153, 177, Graphics.BOTTOM | Graphics.RIGHT);
    }

    if (state == 20) {
      g.setColor(255, 255, 0);

      if (bx != 0) {

        g.drawLine(22 + bx, 44 + by, 22 + bx, 44 + by + 5);
        g.drawLine(22 + bx - 1, 44 + by, 22 + bx - 1, 44 + by + 5);
      }

      // Clips to the 14x8 paddle cell and shifts the sheet 72 px left, so the sprite at sheet x 72
      // lands on the paddle.
      g.setClip(22 + px, 166, 14, 8);
      g.drawImage(chars, 22 + px - 72, 166, 0);

      for (int i = 0; i <= 7; i++) {

        if (bricks[i] > 0) {
          // Each row uses its own sprite column (0, 12, 24) while a brick is alive or at 4; values
          // 3, 2 and 1 use the shared fade frames at 36, 48 and 60.
          sx = 0;
          if (bricks[i] == 3)
            sx = 36;
          else if (bricks[i] == 2)
            sx = 48;
          else if (bricks[i] == 1) sx = 60;

          g.setClip(22 + gridX + i * 12, 44 + gridY, 12, 8);
          g.drawImage(chars, 22 + gridX + i * 12 - sx,
              44 + gridY, 0);
        }
        if (bricks[i + 8] > 0) {
          sx = 12;

          if (bricks[i + 8] == 3)
            sx = 36;
          else if (bricks[i + 8] == 2)
            sx = 48;
          else if (bricks[i + 8] == 1) sx = 60;

          g.setClip(22 + gridX + i * 12, 44 + gridY + 8, 12, 8);
          g.drawImage(chars, 22 + gridX + i * 12 - sx,
              44 + gridY + 8, 0);
        }
        if (bricks[i + 16] > 0) {
          sx = 24;

          if (bricks[i + 16] == 3)
            sx = 36;
          else if (bricks[i + 16] == 2)
            sx = 48;
          else if (bricks[i + 16] == 1) sx = 60;

          g.setClip(22 + gridX + i * 12, 44 + gridY + 16, 12, 8);
          g.drawImage(chars, 22 + gridX + i * 12 - sx,
              44 + gridY + 16, 0);
        }

      }

      g.setClip (0, 0, getWidth (), getHeight ());
        g.setColor (255, 255, 0);
      g.drawString ("Счет:" + score, 22, 44,
          0);
    }

  }

  /**
   * From the title, -7 sets state 0 to stop the loop and hands the display to Zone.data; from a
   * result or from play it returns to the title.
   */
  protected final void keyPressed(int keyCode) {
    if ( state == 10) {
      if (keyCode == -7) {
        state = 0;
        thread = null;
        System.gc();
        Display.getDisplay (Zone.instance).setCurrent(Zone.data);
      }

      if (keyCode == -6) {   // START
        state = 20;
        resetGame();
      }

      repaint();
      serviceRepaints();
      return;
    }

if (state == 90 || state == 100){
    if (keyCode == -7) {
      state = 10;
    }
    repaint();
    serviceRepaints();
    return ;
}

      if (state == 20) {
      if (keyCode == -7)
      {
        state=10;
        repaint();
        serviceRepaints();
     }

      if (keyCode == getKeyCode(LEFT) || keyCode == Canvas.KEY_NUM4) {
        ps = -4;
      }

      if (keyCode == getKeyCode(RIGHT) || keyCode == Canvas.KEY_NUM6) {
        ps = 4;
      }

      if (keyCode == getKeyCode(UP) || keyCode == Canvas.KEY_NUM5) {
        // A new shot spawns 7 px right of the paddle offset at by 117, and run lifts it 2 px per
        // tick until it passes 8.
        if (bx == 0) {
          bx = px + 7;
          by = 117;
        }
      }
    }
  }

  protected final void keyReleased(int keyCode) {
    if (keyCode == getKeyCode(LEFT) || keyCode == Canvas.KEY_NUM4 ||
        keyCode == getKeyCode(RIGHT) || keyCode == Canvas.KEY_NUM6) {
      ps = 0;
    }

  }
}
