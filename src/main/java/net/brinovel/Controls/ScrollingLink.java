/*
 * Draws a single-row, underlined text link that marquee-scrolls while it has focus. The
 * constructor flattens the text and measures it once. setFocused starts a timer only when the text
 * is wider than the control; the timer does nothing but repaint the top screen. Each Draw call
 * then decides from the clock whether to move the text one tick left. The timer field is static,
 * so all links share one timer, and focusing any link cancels the scroll of whichever link held it
 * before.
 */
package net.brinovel.Controls;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import net.brinovel.Startlet;
import net.brinovel.View.BaseCanvas;

/**
 * Link with scrolling text
 */
public class ScrollingLink implements IDrawControl {
  public int xPos;
  public int yPos;
  public int xSize;
  public int ySize;
  private String text = "";
  public int tColor = 0x000000;
  public int borderColor = 0x7F9DB9;
  public int backColor = 0xFFFFFF;
  public boolean visibleOnClip = false;
  public boolean focused = false;
  public boolean canFocus = true;
  // fonts
  private static Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
  private static Font fntFocus = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
  // timer for scrolling
  private static Timer scrollingTimer = new Timer();
  public String linkID = "";
  // is link visited ?
  private boolean read;
  /**
   * Holds the text with every newline replaced by a space, so it always draws on one row.
   */
  private String stringToScroll;
  /**
   * Width of stringToScroll in the link's font; it decides both whether the link scrolls and when
   * it wraps around.
   */
  private int fullStringWidth;

  // Scrolling rate for focused
  final static long SCROLL_RATE = 450;
  // location of string for scrolling
  private int messageLocation;
  // shift in pixels of scrolling string
  private int tickShift;
  private ScrollingTask scrollingTask;
  private boolean shouldScroll;
  // last shift
  private long lastShift = -1;

  /**
   * Carries no scroll state of its own; it only triggers repaints, and Draw works out the
   * movement.
   */
  static class ScrollingTask extends TimerTask {
    ScrollingLink toScroll;
    private final ScrollingLink owner;

    public ScrollingTask(ScrollingLink owner, ScrollingLink s) {
      this.owner = owner;
      toScroll = s;
    }

    /**
     * Assumes the screen on top of screenManager is a BaseCanvas; any other displayable there
     * makes the cast fail inside the timer thread.
     */
    public void run() {
      // scrolling
      ((BaseCanvas) Startlet.screenManager.peek()).repaint();
    }
  }

  public ScrollingLink(int xPos, int yPos, int xSize, String text, boolean read) {
    this.xPos = xPos;
    this.yPos = yPos;
    this.xSize = xSize;
    this.text = text;
    this.read = read;
    // Height is one font line plus two pixels of padding.
    this.ySize = fnt.getHeight() + 2;
    normalizeText(this.text);
  }

  /**
   * Copies the text into a buffer only when a newline is found, otherwise reusing the original
   * string.
   */
  private void normalizeText(String text) {
    StringBuffer msg = new StringBuffer(text);
    int offset = 0;
    boolean modified = false;
    while ((offset = text.indexOf('\n', offset)) != -1) {
      msg.setCharAt(offset, ' ');
      offset++;
      modified = true;
    }
    stringToScroll = modified ? msg.toString() : text;
    fullStringWidth = fnt.stringWidth(stringToScroll);
    // Text that fits inside xSize never scrolls, and setFocused then starts no timer for it.
    this.shouldScroll = fullStringWidth > xSize;
    // A shift of width/16 crosses the whole text in sixteen ticks, e.g. a 320-pixel string moves
    // 20 pixels per tick; a string under 16 pixels wide gets a shift of 0.
    tickShift = (fullStringWidth) >> 4; // This is
                                        // how many pixels to shift per tick
    this.messageLocation = xPos;
  }

  public String Text() {
    return text;
  }

  /**
   * Synchronized with setFocused, so a timer-driven repaint cannot read messageLocation while a
   * focus change is resetting it.
   */
  public synchronized void Draw(int x, int y, Graphics g) {
    // Focused is yellow, unvisited is green, and visited is light grey; tColor is not used here.
    if (focused) {
      g.setColor(0xFFFF00); // Yellow
      g.setFont(fntFocus);
    } else if (!read) {
      g.setColor(0x00FF00); // Green
      g.setFont(fnt);
    } else {
      g.setColor(0xEEEEEE);
      g.setFont(fnt);
    }
    long currTime = System.currentTimeMillis();
    int clipHeight = g.getClipHeight();
    int clipWidth = g.getClipWidth();
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int newYPos = y + yPos;
    // Returns without drawing when the link's top row lies outside the current clip.
    if (newYPos < clipY || newYPos >= clipY + clipHeight)
      return;
    // Cuts the height so the link cannot draw below the bottom of the caller's clip.
    int newYSize = (newYPos + this.ySize < clipY + clipHeight) ? ySize : clipY + clipHeight
        - newYPos;
    g.setClip(x + this.xPos, newYPos, xSize, newYSize);
    if (focused) {
      if (shouldScroll) {
        // Within SCROLL_RATE of the last shift the text is redrawn in place; a lastShift of -1,
        // set on focus, forces an immediate shift.
        if (currTime - lastShift <= SCROLL_RATE && lastShift >= 0) {
          g.drawString(stringToScroll, x + messageLocation, newYPos, Graphics.TOP | Graphics.LEFT);
        } else {
          lastShift = currTime;
          // scrolling
          messageLocation -= tickShift;
          g.drawString(stringToScroll, x + messageLocation, newYPos, Graphics.TOP
              | Graphics.LEFT);
          // With xPos 0, xSize 100, width 320 and shift 20, the sixteenth tick leaves
          // messageLocation at -320, which meets the test, so the text restarts beyond the right
          // edge.
          if (messageLocation <= xPos - fullStringWidth) {
            // If the next tick is shifting the message
            // all the way off to the left...
            messageLocation = xPos + xSize; // ...then, the message location would point past the right end.
          }
        }
      } else {
        g.drawString(stringToScroll, x + messageLocation, newYPos, Graphics.TOP | Graphics.LEFT);
      }
    } else {
      g.drawString(stringToScroll, x + messageLocation, newYPos, Graphics.TOP | Graphics.LEFT);
    }
    // Puts back the caller's clip so later controls are not confined to this link's rectangle.
    g.setClip(clipX, clipY, clipWidth, clipHeight);
  }

  public boolean canFocused() {
    return canFocus;
  }

  public boolean Focused() {
    return focused;
  }

  public boolean getVisibleOnClip() {
    return visibleOnClip;
  }

  /**
   * Keeps a 4-pixel margin at the bottom: the link counts as visible only if its whole height plus
   * 4 fits above endY.
   */
  public boolean checkVisibleOnClip(int startY, int endY, int startControlY) {
    if (startControlY + yPos + ySize + 4 > endY || startControlY + yPos < startY) {
      visibleOnClip = false;
      return false;
    }
    visibleOnClip = true;
    return true;
  }

  /**
   * Does nothing when the focus state is unchanged, so repeated calls do not restart the scroll.
   */
  public synchronized void setFocused(boolean focus) {
    if (focused != focus) {
      messageLocation = xPos;
      if (scrollingTimer != null) {
        // Cancelling the shared static timer also stops a scroll started by another link.
        scrollingTimer.cancel();
        scrollingTimer = null;
        scrollingTask = null;
      }
      if (focus) {
        if (shouldScroll) {
          lastShift = -1;
          scrollingTask = new ScrollingTask(this, this);
          scrollingTimer = new Timer();
          // The first run is immediate, then one repaint every SCROLL_RATE milliseconds until
          // focus changes.
          scrollingTimer.schedule(scrollingTask, 0, SCROLL_RATE);
        }
      }
      focused = focus;
    }
  }

  public Object Action() {
    return null;
  }

  public void Execute() {

  }

  public boolean ActiveObject() {
    return true;
  }

  public int getYpos() {
    return yPos;
  }

  public int getYsize() {
    return ySize;
  }

  public int getXpos() {
    return xPos;
  }

  public int getXsize() {
    return xSize;
  }

}
