/*
 * Draws a selectable line of underlined, small, proportional text whose color shows its state:
 * yellow when focused, green while unread and light grey once read. The read flag is fixed at
 * construction, and the height comes from the shared static font. Unlike the plain label, it can
 * take focus and reports itself as an active object. Action still returns null and Execute does
 * nothing.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Link implements IDrawControl {

    //<editor-fold defaultstate="collapsed" desc=" Variables ">
    /*
     * X position of control
     */
    public int xPos;
    /*
     * Y position of control
     */
    public int yPos;
    /*
     * X size of control
     */
    public int xSize;
    /*
     * Y size of control
     */
    public int ySize;
    /*
     * Link text
     */
    public String text = "";
    /*
     * Link text color
     */
    public int tColor = 0x000000;
    /*
     * Link border color
     */
    public int borderColor = 0x7F9DB9;
    /*
     * Link background color
     */
    public int backColor = 0xFFFFFF;
    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = true;
    /*
     * Font for drawing text
     */
    private static Font fnt = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    private static Font fntFocus = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);
    /*
     * Link ID
     */
    public String linkID = "";
    /*
     * Whether the link was already read
     */
    private boolean read;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Ctor ">
    public Link(int xPos, int yPos, int xSize, String text, boolean read) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.text = text;
        this.read = read;
        getSize();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" IDrawControl ">
    public String Text() {
        return text;
    }

    private void getSize() {
        ySize = fnt.getHeight() + 2;
    }

    /*
     * Draw link control
     */
    public void Draw(int x, int y, Graphics g) {
        // Text drawing
        if (this.Focused()) {
            // Focus takes priority over the read state. Both static fonts are built with the same
            // face, style and size, so only the color changes between states.
            g.setColor(0xffff00);
            g.setFont(fntFocus);
        } else {
            // Unread links are pure green, given as separate RGB components. Read links fall
            // through to light grey.
            if (!read) {
                g.setColor(0, 255, 0);
                g.setFont(fnt);
            } else {
                g.setColor(0xEEEEEE);
                g.setFont(fnt);
            }
        }
        g.drawString(text, x + xPos, y + yPos + 1, 0);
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
        // The link counts as visible only when the whole control, plus 4 px for a border, lies
        // inside the startY..endY window, with startControlY as the container's top. Example: with
        // startControlY 0, yPos 50, ySize 14 and startY 40, endY 70 passes (70 ≥ 68), while endY
        // 60 hides it.
        if ((endY < (startControlY + yPos + ySize + 4)) ||
                (startY > (startControlY + yPos))) {
            visibleOnClip = false;
            return false;
        } else {
            visibleOnClip = true;
            return true;
        }
    }

    /*
     * Set focused or not
     */
    public void setFocused(boolean focus) {
        focused = focus;
    }

    public Object Action() {
        return null;
    }

    public void Execute() {
    }

    public boolean ActiveObject() {
        // Returning true here, unlike Label, marks the link as an active object for the caller.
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
    //</editor-fold>
}
