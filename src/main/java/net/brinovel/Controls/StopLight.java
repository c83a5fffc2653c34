/*
 * Shows a user's availability as a four-lamp light with a text label, and opens a list to change
 * it. status runs from 0 (available) to 3 (unavailable). The constructor picks the label, Draw
 * lights the one lamp for that status, and Action builds a List in the same order. The owner must
 * call setCommandListener before Action, because the list's Back and Save commands go to that
 * listener.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;

/**
 * Identification of the user's availability (status)
 * 
 */
public class StopLight implements IDrawControl {
  public int xPos;
  public int yPos;
  public int xSize = 50;
  public int ySize;
  private String text = "";
  private Font fnt;
  public int status = 0;
  public boolean visibleOnClip = false;
  public boolean focused = false;
  public boolean canFocus = false;
  private CommandListener clst;

  public StopLight(int xPos, int yPos, Font fnt, int status) {
    this.xPos = xPos;
    this.yPos = yPos;
    this.fnt = fnt;
    this.status = status;
    // A status outside 0..3 leaves the label empty.
    switch (status) {
    case 0:
      this.text = "Available";
      break;
    case 1:
      this.text = "Likely";
      break;
    case 2:
      this.text = "Restricted";
      break;
    case 3:
      this.text = "Unavailable";
      break;
    default:
      break;
    }
    // Makes room for the 20-pixel lamp panel, the label row that starts 23 pixels down, and the
    // divider lines below it.
    this.ySize = fnt.getHeight() + 24;
  }

  private void getSize() {

  }

  public void Draw(int x, int y, Graphics g) {
    g.setColor(0x0);
    g.setFont(fnt);
    // Fixed 52x20 black panel whatever xSize is; the focus outline is drawn over its edge.
    g.fillRect(x + xPos, y + yPos, 52, 20);
    if (focused) {
      g.setColor(0xF2DF0A);
      g.drawRect(x + xPos, y + yPos, 52, 20);
    }
    // Lamps run left to right as red (3), orange (2), yellow (1) and green (0); each is drawn dark
    // unless its code matches status.
    g.setColor(0x370200);
    if (status == 3) {
      g.setColor(0xff0000);
    }
    g.fillArc(x + xPos + 4, y + yPos + 6, 8, 8, 0, 360);
    g.setColor(0x381F00);
    if (status == 2) {
      g.setColor(0xF5A31C);
    }
    g.fillArc(x + xPos + 16, y + yPos + 6, 8, 8, 0, 360);
    g.setColor(0x302F00);
    if (status == 1) {
      g.setColor(0xFFE928);
    }
    g.fillArc(x + xPos + 28, y + yPos + 6, 8, 8, 0, 360);
    g.setColor(0x0F3200);
    if (status == 0) {
      g.setColor(0x49F600);
    }
    g.fillArc(x + xPos + 40, y + yPos + 6, 8, 8, 0, 360);
    g.setColor(0xffffff);
    // An anchor of 0 is treated as TOP|LEFT by MIDP drawString.
    g.drawString(text, x + xPos, y + yPos + 23, 0);
    g.setColor(0x6781D5);
    // Two fixed 176-pixel lines, light over dark, form a two-tone divider under the label.
    g.drawLine(x + xPos, y + yPos + fnt.getHeight() + 25, x + xPos + 176, y + yPos
        + fnt.getHeight() + 25);
    g.setColor(0x061852);
    g.drawLine(x + xPos, y + yPos + fnt.getHeight() + 24, x + xPos + 176, y + yPos
        + fnt.getHeight() + 24);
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

  public boolean checkVisibleOnClip(int startY, int endY, int startControlY) {

    // Unlike the other controls, this allows the top edge to lie up to ySize below endY and still
    // count as visible.
    if (startControlY + yPos > endY + ySize || startControlY + yPos < startY) {
      visibleOnClip = false;
      return false;
    } else {
      visibleOnClip = true;
      return true;
    }
  }

  public void setFocused(boolean focus) {
    this.focused = focus;
  }

  public void setCommandListener(CommandListener clst) {
    this.clst = clst;
  }

  public Object Action() {
    // Item order matches the status codes, so the selected index is the new status; a status
    // outside 0..3 makes setSelectedIndex throw.
    List lst = new List("Phone status", List.IMPLICIT);
    lst.append("Available", null);
    lst.append("Likely", null);
    lst.append("Restricted", null);
    lst.append("Unavailable", null);
    lst.setSelectedIndex(status, true);
    lst.addCommand(new Command("Back", Command.BACK, 1));
    lst.addCommand(new Command("Save ", Command.ITEM, 1));
    lst.setCommandListener(clst);
    return lst;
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
