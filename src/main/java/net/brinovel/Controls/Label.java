/*
 * Draws a single line of text at a fixed offset inside its container, in one font and color, and
 * answers the container's layout, focus and visibility queries. The height is fixed at
 * construction from the font, with one pixel above and below the glyphs, while the width is
 * whatever the caller passes. The label never takes focus and never acts: Action returns null,
 * Execute does nothing and ActiveObject is false.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Label implements IDrawControl {

    //<editor-fold defaultstate="collapsed" desc=" Variables ">
    public int xPos, yPos, xSize, ySize;
    public String text = "";
    private Font fnt;
    public int tColor = 0x000000;
    public int borderColor = 0x7F9DB9;
    public int backColor = 0xFFFFFF;
    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = false;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Ctor ">
    public Label(int xPos, int yPos, int xSize, Font fnt, String text) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.fnt = fnt;
        this.text = text;
        // Must run after fnt is assigned, because the height is read from it.
        getSize();
    }

    public Label(int xPos, int yPos, int xSize, Font fnt, String text, int tColor) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.fnt = fnt;
        this.text = text;
        this.tColor = tColor;
        getSize();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" IDrawControl ">
    public String Text() {
        return text;
    }

    private void getSize() {
        // The two extra pixels give a one-pixel margin above and below the text, and Draw shifts
        // the text down by the matching pixel. For example, a 16 px font gives a ySize of 18.
        ySize = fnt.getHeight() + 2;
    }

    public void Draw(int x, int y, Graphics g) {
        // Text drawing
       
        g.setColor(tColor);

        g.setFont(fnt);
        // MIDP treats anchor 0 as TOP|LEFT. So (x, y) is the container origin, and xPos and yPos
        // are the label's offset within it.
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
        //ySize+4 its need for draw border of object all coord its control.
        if ((endY < (startControlY + yPos + ySize + 4)) ||
                (startY > (startControlY + yPos))) {
            visibleOnClip = false;
            return false;
        } else {
            visibleOnClip = true;
            return true;
        }
    }

    public void setFocused(boolean focus) {
        focused = focus;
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
    //</editor-fold>
}
