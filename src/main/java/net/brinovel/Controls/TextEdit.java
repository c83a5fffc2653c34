/*
 * Draws a single-line input box and opens a full-screen TextBox to edit it. Draw shows the current
 * text cut to the box width, or as asterisks when style is the password constraint. Action builds
 * the editor with maxSize and style. OK copies the edited string back into text and pops the
 * screen; Back pops it without changes.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import net.brinovel.CommandManager;
import net.brinovel.Startlet;

/**
 * Custom input field
 */
public class TextEdit implements IDrawControl {
  public int xPos;
  public int yPos;
  public int xSize;
  public int ySize;
  private String text = "";
  private Font fnt;
  public int tColor = 0x000000;
  public String name = "";
  public int borderColor = 0x081134;
  public int backColor = 0xFFFFFF;
  public boolean focused = false;
  public int style = 0;
  public boolean canFocus = true;
  public boolean visbleOnClip = true;
  private TextBox txt;
  /**
   * Passed as the TextBox capacity; a text longer than this makes the TextBox constructor throw.
   */
  public int maxSize = 255;

  public TextEdit(String name, int xPos, int yPos, int xSize, Font fnt, String text, int tColor) {
    this.name = name;
    this.xPos = xPos;
    this.yPos = yPos;
    this.xSize = xSize;
    this.fnt = fnt;
    this.text = text;
    this.tColor = tColor;
    getSize();
  }

  public TextEdit(String name,
      int xPos,
      int yPos,
      int xSize,
      Font fnt,
      String text,
      int tColor,
      int borderColor,
      int backColor) {
    this.name = name;
    this.xPos = xPos;
    this.yPos = yPos;
    this.xSize = xSize;
    this.fnt = fnt;
    this.text = text;
    this.tColor = tColor;
    // A borderColor of 0 keeps the default, so black cannot be chosen here.
    if (borderColor != 0)
      this.borderColor = borderColor;
    this.backColor = backColor;
    getSize();
  }

  public String Text() {
    return text;
  }

  private void getSize() {
    // One font line plus 4 pixels; Draw adds further padding below this.
    ySize = fnt.getHeight() + 4;
  }

  public void Draw(int x, int y, Graphics g) {
    g.setColor(backColor);
    // Fills inside the border drawn later, which is ySize+4 tall.
    g.fillRect(x + xPos + 1, y + yPos + 1, xSize - 1, ySize + 3);
    // Focus adds two nested yellow rectangles inside the border.
    if (focused) {
      g.setColor(0xF2DF0A);
      g.drawRect(x + xPos + 1, y + yPos + 1, xSize - 2, ySize + 2);
      g.drawRect(x + xPos + 2, y + yPos + 2, xSize - 4, ySize);
    }
    g.setColor(borderColor);
    g.drawRect(x + xPos, y + yPos, xSize, ySize + 4);
    g.setColor(tColor);
    g.setFont(fnt);
    // The password flag may be combined with another constraint.
    if ((style & TextField.PASSWORD) != 0) {
      String sTempPswd = text;
      String sPswd;
      // Each pass drops the last two characters and adds one dot, so after the first pass one real
      // character goes per pass: "abcdef" becomes "abcd.", then "abc.", until it fits in xSize-3.
      while (g.getFont().stringWidth(sTempPswd) > xSize - 3) {
        sTempPswd = sTempPswd.substring(0, sTempPswd.length() - 2);
        sTempPswd = sTempPswd + ".";
      }
      sPswd = new String();
      // One asterisk per character of the cut string, so the trailing dot is masked as well.
      for (int j = 0; j < sTempPswd.length(); j++) {
        sPswd = sPswd + "*";
      }
      g.drawString(sPswd, x + xPos + 3, y + yPos + 3, 0);
    } else {
      String str = text;
      while (g.getFont().stringWidth(str) > xSize - 3) {
        str = str.substring(0, str.length() - 2);
        str = str + ".";
      }
      g.drawString(str, x + xPos + 3, y + yPos + 3, 0);
    }
  }

  public boolean canFocused() {
    return canFocus;
  }

  public boolean Focused() {
    return focused;
  }

  public boolean getVisibleOnClip() {
    return visbleOnClip;
  }

  public boolean checkVisibleOnClip(int startY, int endY, int startControlY) {

    if (startControlY + yPos + ySize > endY || startControlY + yPos < startY) {
      visbleOnClip = false;
      return false;
    }
    visbleOnClip = true;
    return true;

  }

  public void setFocused(boolean focus) {
    this.focused = focus;
  }

  public Object Action() {
    CommandListener cmListen = new CommandListener() {
      public void commandAction(Command command, Displayable displayable) {
        if (command == CommandManager.okCommand) {
          text = txt.getString();
          Startlet.screenManager.popScreen();
        }
        if (command == CommandManager.backCommand) {
          Startlet.screenManager.popScreen();
        }
      }
    };

    // style is passed as the TextBox constraints, so the password setting also masks the editor.
    this.txt = new TextBox(name, text, this.maxSize, (style));
    txt.addCommand(CommandManager.okCommand);
    txt.addCommand(CommandManager.backCommand);
    txt.setCommandListener(cmListen);
    return txt;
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
