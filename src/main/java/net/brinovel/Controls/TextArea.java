/*
 * Shows read-only wrapped text, with an optional full-screen editor. renderText breaks the text
 * into lines in the strings vector and returns their total height, which becomes ySize. setText
 * only marks the layout stale, and the next Draw wraps again before painting. Action returns a
 * TextBox; OK copies its contents back and pops the screen, and Back just pops it.
 */
package net.brinovel.Controls;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

import net.brinovel.CommandManager;
import net.brinovel.Startlet;

/**
 * Text View
 * 
 */
public class TextArea implements IDrawControl {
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
  public boolean canFocus = false;
  public boolean visbleOnClip = true;
  private TextBox txt;
  private boolean rendered = false;
  /**
   * Wrapped lines from the last renderText call; it is cleared and refilled on each wrap.
   */
  Vector strings = new Vector(10, 10);

  public TextArea(int xPos, int yPos, int xSize, Font fnt, String text, int tColor) {
    this.xPos = xPos;
    this.yPos = yPos;
    this.xSize = xSize;
    this.fnt = fnt;
    this.text = text;
    this.tColor = tColor;
    getSize();
  }

  public String Text() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
    this.rendered = false;
  }

  private void getSize() {
    // Wraps to six pixels less than xSize, matching the 3-pixel inset on each side used when
    // drawing.
    ySize = renderText(text, xSize - 6);

  }

  public void Draw(int x, int y, Graphics g) {
    g.setFont(fnt);
    try{
      // A failure while wrapping is swallowed, and the previously wrapped lines are drawn.
      if (!rendered) {
        ySize = renderText(text,xSize-6);
      }
    }catch (Exception e) {
    }

    g.setColor(backColor);
    g.setColor(0x333333);
    g.setColor(tColor);
    // Draws from the first wrapped line at a 3-pixel inset; only tColor takes effect of the three
    // colours set above.
    drawText(g, 0, x + xPos + 3, y + yPos + 3);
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
          // The edited text replaces text when OK is chosen; Back leaves it as it was.
          setText(txt.getString());
          Startlet.screenManager.popScreen();
        }
        if (command == CommandManager.backCommand) {
          Startlet.screenManager.popScreen();
        }
      }
    };

    // The TextBox holds the text plus room for 0x10 more characters.
    this.txt = new TextBox(name, text, text.length() + 0x10, style);
    txt.addCommand(CommandManager.okCommand);
    txt.addCommand(CommandManager.backCommand);
    txt.setCommandListener(cmListen);
    return txt;
  }

  public void Execute() {
  }

  // Wraps the text into lines that fit the given width; returns the total height
  private int renderText(String s, int width) {

    int beginIndex = 0;
    int endIndex = 0;
    int strLength = s.length();
    int spacePos = -1;
    char lastChar;
    // Clears the old lines so repeated wrapping never duplicates them.
    strings.removeAllElements();
    while (endIndex < strLength) {
      lastChar = s.charAt(endIndex);
      // A newline always ends a line; two newlines in a row produce an empty line.
      if (lastChar == '\n') {
        if (beginIndex != endIndex) {
          strings.addElement(s.substring(beginIndex, endIndex));
        } else {
          strings.addElement("");
        }
        endIndex++;
        beginIndex = endIndex;
        spacePos = -1;
      } else {
        if (lastChar == ' ') {
          spacePos = endIndex;
        }
        // Measures from the line start through the current character, so each step tests whether
        // adding one more character still fits.
        int subStrWidth = fnt.stringWidth(s.substring(beginIndex, endIndex + 1));
        // On overflow, breaks at the last space, dropping it and resuming after it; with no space,
        // breaks before the current character. E.g. "ab cd" where "ab c" is too wide gives "ab",
        // then continues at "cd".
        if (subStrWidth > width) {
          if (spacePos == -1) {
            strings.addElement(s.substring(beginIndex, endIndex));
          } else {
            strings.addElement(s.substring(beginIndex, spacePos));
            endIndex = spacePos + 1;
            spacePos = -1;
          }

          beginIndex = endIndex;
        } else if (subStrWidth == width) {
          if (spacePos == -1) {
            strings.addElement(s.substring(beginIndex, endIndex + 1));
            endIndex++;
          } else {
            strings.addElement(s.substring(beginIndex, spacePos));
            endIndex = spacePos + 1;
            spacePos = -1;
          }

          beginIndex = endIndex;
        } else {
          endIndex++;
        }
      }
    }

    // Adds the trailing text after the last break.
    if (beginIndex < endIndex) {
      strings.addElement(s.substring(beginIndex, endIndex));
    }
    rendered = true;
    // Height counts font height plus two pixels per line.
    return (strings.size() * (fnt.getHeight() + 2));
  }

  private void drawText(Graphics g, int startIndex, int x, int y) {
    Font f = g.getFont();
    for (int i = startIndex; i < strings.size(); i++) {
      // Lines are spaced by font height alone.
      g.drawString((String) strings.elementAt(i), x, y + (i - startIndex) * (f.getHeight()), Graphics.TOP | Graphics.LEFT);
    }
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
