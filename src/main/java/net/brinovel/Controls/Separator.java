/*
 * Draws a plain unfilled rectangle in tColor as a frame or divider; it never takes focus and has
 * no action.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Graphics;

/**
 * Simple frame
 * 
 */
public class Separator implements IDrawControl {
  public int xPos;
  public int yPos;
  public int xSize;
  public int ySize;
  public int tColor = 0x000000;
  public int borderColor = 0x7F9DB9;
  public int backColor = 0xFFFFFF;
  public boolean visibleOnClip = false;
  public boolean focused = false;
  public boolean canFocus = false;

  public Separator(int xPos, int yPos, int width, int heigth) {
    this.xPos = xPos;
    this.yPos = yPos;
    this.xSize = width;
    this.ySize = heigth;

  }

  public void Draw(int x, int y, Graphics g) {
    g.setColor(this.tColor);
    // Drawn one pixel below yPos; drawRect covers xSize+1 by ySize+1 pixels.
    g.drawRect(x + xPos, y + yPos + 1, xSize, ySize);
  }

  public boolean canFocused() {
    // Always false, whatever the canFocus field holds.
    return false;
  }

  public boolean Focused() {
    return focused;
  }

  public boolean getVisibleOnClip() {
    return visibleOnClip;
  }

  public boolean checkVisibleOnClip(int startY, int endY, int startControlY) {

    // Visible only when the whole frame plus a 4-pixel margin lies between startY and endY.
    if (startControlY + yPos + ySize + 4 > endY || startControlY + yPos < startY) {
      visibleOnClip = false;
      return false;
    }
    visibleOnClip = true;
    return true;

  }

  public void setFocused(boolean focus) {
    this.focused = focus;
  }

  public Object Action() {
    return null;
  }

  public void Execute() {

  }

  public boolean ActiveObject() {
    return false;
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
