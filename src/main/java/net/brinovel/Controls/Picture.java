/*
 * Draws an image at an offset inside its container and frames it with three nested rectangles plus
 * darker bottom and right edges. The size follows the image: getSize copies its width and height,
 * and it runs at construction, in setImage and at the start of every Draw. Because of this, an
 * image swapped through the public img field is still framed at its new size. The picture never
 * takes focus, and its Action, Execute and setCommandListener do nothing.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Picture implements IDrawControl {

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
     * Picture text
     */
    private String text = "";
    /*
     * Font
     */
    private Font fnt;
    /*
     * Text color
     */
    public int tColor = 0x000000;
    /*
     * Border color
     */
    public int borderColor = 0x7F9DB9;
    /*
     * Background color
     */
    public int backColor = 0xFFFFFF;
    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = false;
    /*
     * Image for display on form
     */
    public Image img;
    public Image picLoad;
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" Ctor ">
    public Picture(int xPos, int yPos, Image img) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.img = img;
        getSize();
        Init();
    }

    public void setImage(Image image) {
        this.img = image;
        getSize();
    }

    protected void getSize() {
        // With no image, the previous size stays: 0 by 0 if no image was ever set. Draw still
        // paints the frame at that size.
        if (img != null) {
            xSize = img.getWidth();
            ySize = img.getHeight();
        }
    }

    private void Init() {
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" IDrawControl ">

    /*
     * Draw picture control
     */
    public void Draw(int x, int y, Graphics g) {
        getSize();

        // Image drawing
        if (img != null) {
            g.drawImage(img, x + xPos, y + yPos, Graphics.LEFT | Graphics.TOP);
        }

        // border 1
        g.setColor(0x0);
        // The rings go inward from the outer edge: white at the edge, blue 1 px in and black 2 px
        // in, each shrinking by 2 px per side. Example: a 40 x 30 image gives the black ring a 36
        // x 26 rectangle at offset 2.
        g.drawRect((x + xPos + 2), (y + yPos + 2), xSize - 4, ySize - 4);

        // border 2
        g.setColor(0x6898C8);
        g.drawRect((x + xPos + 1), (y + yPos + 1), xSize - 2, ySize - 2);

        // border 3
        g.setColor(0xFFFFFF);
        g.drawRect((x + xPos), (y + yPos), xSize, ySize);

        // bottom line
        g.setColor(0x0);
        // Black lines drawn over the white ring's bottom and right edges give a shadow. They lie
        // at xSize and ySize, one pixel past the image.
        g.drawLine(x + xPos, y + yPos + ySize, x + xPos + xSize, y + yPos + ySize);

        // right line
        g.drawLine(x + xPos + xSize, y + yPos, x + xPos + xSize, y + yPos + ySize);

        g.setColor(tColor);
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

    public void setCommandListener(CommandListener clst) {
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
