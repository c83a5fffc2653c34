/*
 * Draws a vertical scroll bar from three images: up and down arrows at the ends, and a thumb
 * placed along a grey track. The thumb's position is set by pos, a percentage from 0 to 100.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScrollBar {
    Image scrUp;
    Image scrDown;
    Image scroll;

    public int xPos, yPos, xSize, ySize;
    public int width = 11;
    public int pos = 0;

    public ScrollBar (int xPos, int yPos, int ySize) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.ySize = ySize;
        Init();
    }
    private void Init () {
        try {
            scrUp = Image.createImage("/img/listbscrolup.png");
            scrDown = Image.createImage("/img/listbscroldown.png");
            scroll = Image.createImage("/img/listbscrol.png");
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void Draw (int x, int y, Graphics g) {
        // The position comes from the stored xPos and yPos, with pos as the thumb percentage.
        drawScroolBar(xPos, yPos, pos, g);
    }
    // scroolbar its value if 0-100%
    private void drawScroolBar(int x, int y, int part, Graphics g) {
        // stuff for draw scroll bar
        int xscr = x + xSize - 12;
        int yscrUp = y;
        int yscrDown = y + ySize - 20;
        // The thumb moves over (yscrDown + 3 - (y + 18)) - 20 pixels below the up arrow. Example:
        // ySize 100 gives yscrDown y + 80 and a range of 45, so pos 50 places the thumb at y + 18
        // + 22.
        int scrPos = yscrUp + 18 + (((yscrDown + 3 - (yscrUp + 18)) - 20)*part)/100;

        g.setColor(0x777777);
        // scroll
        g.fillRect(xscr + 1, yscrUp + 1, 9, yscrDown - yscrUp);
        // up
        g.drawImage(scrUp, xscr,yscrUp, Graphics.LEFT | Graphics.TOP);
        // down
        g.drawImage(scrDown, xscr,yscrDown, Graphics.LEFT | Graphics.TOP);
        // border
        g.setColor(0x000000);
        // 1 vertical
        g.drawLine(xscr, yscrUp, xscr, yscrDown);
        // 2 vertical
        g.drawLine(xscr + 10, yscrUp, xscr + 10, yscrDown);
        // scroller
        g.drawImage(scroll, xscr+1, scrPos, Graphics.LEFT | Graphics.TOP);
    }
}
