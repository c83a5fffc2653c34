/*
 * Draws a scrolling list of rows, each an icon followed by a possibly shortened line of text, with
 * a raised border around the selected row and a scroll bar on the right. Rows live in parallel
 * fixed-size arrays (text, tag object, icon, color) that addItem fills in order. The list
 * constructor also changes the given Vector by adding PREVIOUS and NEXT paging entries, then
 * builds one row per element. Because of this, row indices match Vector indices, and Action can
 * return the element under selected. On every Draw, setFirstElement scrolls the window so that the
 * selected row stays on screen.
 */
package net.brinovel.Controls;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.brinovel.Model.Person;
import net.brinovel.View.BaseCanvas;

public class ListBox implements IDrawControl {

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
     * Font for drawing text
     */
    private Font fnt;
    public Font fntBold;
    public static final String PREVIOUS = "previous";
    public static final String NEXT = "next";
    public Image icon;
    public Image available;
    public Image likely;
    public Image restricted;
    public Image unavailable;

    /*
     * Text color
     */
    public int tColor = 0xFFFFFF;
    /*
     * Name
     */
    public String name = "";
    /*
     * Border color
     */
    public int borderColor = 0x081134;
    /*
     * Background color
     */
    public int backColor = 0xFFFFFF;
    public boolean focused = false;
    public boolean canFocus = true;
    public boolean visbleOnClip = true;
    /**
     * These are parallel arrays indexed by row. They hold at most 100 rows, and calling addItem
     * beyond that throws ArrayIndexOutOfBoundsException.
     */
    public String[] itemstr = new String[100];
    public Object[] itemobj = new Object[100];
    public Image[] itemimg = new Image[100];
    /**
     * Holds the text color for each row. Rows added with status -1 keep the array default of 0,
     * which is black.
     */
    public int[] clr = new int[100];
    public int itemCount = 0;
    public int selected = 0;
    private int fntSize;
    /**
     * Index of the topmost drawn row, recomputed by setFirstElement on each Draw.
     */
    private int firstElement = 0;
    private Vector list;
    Image scrUp;
    Image scrDown;
    Image scroll;
    boolean paging;
    boolean drawFirstElement = true;
    boolean drawLastElement = true;
    //</editor-fold>

    private void Init() {
        try {
            scrUp = Image.createImage("/img/listbscrolup.png");
            scrDown = Image.createImage("/img/listbscroldown.png");
            scroll = Image.createImage("/img/listbscrol.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        // A blank 15x18 image is created first so that icon stays non-null if person.png fails to
        // load, letting Draw and setFirstElement still read its height.
        icon = Image.createImage(15, 18);
        try {
            icon = Image.createImage("/img/person.png");
            available = Image.createImage("/img/persongreen.png");
            likely = Image.createImage("/img/personyellow.png");
            restricted = Image.createImage("/img/personor.png");
            unavailable = Image.createImage("/img/personred.png");
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    //<editor-fold defaultstate="collapsed" desc=" IDrawControl ">
    public ListBox(int xPos, int yPos, int xSize, int ySize, Font fnt) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.ySize = ySize;
        this.fnt = fnt;
        // The bold font starts out as the normal font. Because the field is public, it can be
        // replaced so that the selected row stands out.
        this.fntBold = fnt;
        this.fntSize = fnt.getHeight();
        Init();
    }

    public ListBox(int xPos, int yPos, int xSize, int ySize, Font fnt, Vector list, boolean paging) {
        // Runs the basic constructor first, so the status icons exist before addItem picks them.
        this(xPos, yPos, xSize, ySize, fnt);
        this.list = list;
        this.paging = paging;

        // Add previous item
        if (paging && BaseCanvas.currentPage != 1) {
            // The PREVIOUS entry is inserted at index 0 before any rows are built, so the row
            // order matches the Vector that Action indexes.
            list.insertElementAt(PREVIOUS, 0);
        }
        // Add next item
        if (paging && BaseCanvas.currentPage != BaseCanvas.endPage) {
            list.addElement(NEXT);
        }


        // Person elements supply their name and status. Any other element is cast to String, gets
        // no status icon and is tagged with Integer -1. Draw relies on that tag to tell paging
        // rows apart from people.
        for (int i = 0; i < list.size(); i++) {
            try {
                addItem(((Person) list.elementAt(i)).getName(),
                        ((Person) list.elementAt(i)).getStatus(), null);
            } catch (ClassCastException cce) {
                addItem((String) list.elementAt(i), -1, new Integer(-1));
            }
        }
    }

    public void Draw(int x, int y, Graphics g) {
        // Text drawing
        g.setColor(backColor);
        g.setColor(tColor);
        g.setFont(fnt);
        // The row pitch is the default icon's height plus 2. It is used for every row, even when a
        // status icon has a different size.
        int lSize = icon.getHeight() + 2;
        setFirstElement(y, lSize);

        // The scroll bar needs at least two rows, because the position is divided by itemCount -
        // 1. Example: selected 3 out of 7 rows gives 300 / 6 = 50 percent.
        if (itemCount > 1) {
            drawScroolBar(x, y, selected * 100 / (itemCount - 1), g);
        }
        String line;
        for (int i = firstElement, idraw = 0; i < itemCount; i++, idraw++) {
            Image tImg;
            if (itemimg[i] == null) {
                tImg = icon;
            } else {
                tImg = itemimg[i];
            }
            line = itemstr[i];
            // cut item for display
            while (line.length() > 1 && g.getFont().stringWidth(line) > xSize - 11 - 5 - (xPos + 6 + tImg.getWidth() + 3)) {
                line = line.substring(0, line.length() - 2);
                line += ".";
            }
            int tx1 = x + xPos + 6;
            int ty1 = y + yPos + 3 + (lSize) * idraw;
            int tx2 = tx1 + tImg.getWidth() + g.getFont().stringWidth(line) + 8;
            int ty2 = ty1 + tImg.getHeight() + 1;
            g.setFont(fnt);
            System.out.println("ITEMOBJ[i] = " + itemobj[i] + " i = " + i);
            // if it's first or last item and it's paging item
            if (!((i == 0 || i == itemCount - 1) && itemobj[i] != null)) {
                g.drawImage(tImg, tx1, ty1, Graphics.LEFT | Graphics.TOP);
            }

            // The selected row is measured again in the bold font so the border wraps the wider
            // text. White top and left edges with black bottom and right edges give a raised look.
            if (i == selected) {
                g.setFont(fntBold);
                
                tx2 = x + xPos + 6 + tImg.getWidth() + g.getFont().stringWidth(line) + 8;
                ty2 = y + yPos + 3 + (lSize) * idraw + tImg.getHeight() + 1;

                // border drawing
                g.setColor(0xFFFFFF);
                g.drawLine(tx1 - 1, ty1 - 1, tx2, ty1 - 1);
                g.drawLine(tx1 - 1, ty1 - 1, tx1 - 1, ty2 - 1);
                g.setColor(0x000000);
                g.drawLine(tx1 - 1, ty2 - 1, tx2, ty2 - 1);
                g.drawLine(tx2, ty1 - 1, tx2, ty2 - 1);
            }

            g.setColor(tColor);
            
            // Draw item text
            g.setColor(clr[i]);
                // The text sits (lSize - fntSize) - 4 pixels below the row top, drawn in the row's
                // status color.
                g.drawString(line, tx1 + tImg.getWidth() + 3, ty1 + ((lSize - fntSize) - 4), Graphics.LEFT | Graphics.TOP);
            
        }
    }

    // scroolbar its value if 0-100%
    private void drawScroolBar(int x, int y, int part, Graphics g) {
        // stuff for draw scroll bar
        int xscr = x + xSize - 12;
        int yscrUp = y;
        int yscrDown = y + ySize - 20;
        // The track runs from y down to 20 px above the bottom, and the thumb moves over (yscrDown
        // + 3 - (y + 18)) - 20 pixels, scaled by part. Example: y 0 and ySize 100 give yscrDown 80
        // and a 45 px range, so part 50 puts the thumb at 18 + 22 = 40.
        int scrPos = yscrUp + 18 + (((yscrDown + 3 - (yscrUp + 18)) - 20) * part) / 100;

        g.setColor(0x777777);
        // scroll
        g.fillRect(xscr + 1, yscrUp + 1, 9, yscrDown - yscrUp);
        // up
        g.drawImage(scrUp, xscr, yscrUp, Graphics.LEFT | Graphics.TOP);
        // down
        g.drawImage(scrDown, xscr, yscrDown, Graphics.LEFT | Graphics.TOP);
        // border
        g.setColor(0x000000);
        // 1 vertical
        g.drawLine(xscr, yscrUp, xscr, yscrDown);
        // 2 vertical
        g.drawLine(xscr + 10, yscrUp, xscr + 10, yscrDown);
        // scroller
        g.drawImage(scroll, xscr + 1, scrPos, Graphics.LEFT | Graphics.TOP);
    }

    public void addItem(String item, int status, Object obj) {
        // status selects icon and text color
        // -1 = no status icon
        itemstr[itemCount] = item;
        itemobj[itemCount] = obj;

        // Statuses 0 to 3 pick a green, yellow, orange or red icon and the matching text color. A
        // status of -1, or any other value, leaves the default person icon.
        switch (status) {
            case -1:
                itemimg[itemCount] = null;
                break;
            case 0:
                itemimg[itemCount] = available;
                clr[itemCount] = 0x49F600;
                break;
            case 1:
                itemimg[itemCount] = likely;
                clr[itemCount] = 0xFFE928;
                break;
            case 2:
                itemimg[itemCount] = restricted;
                clr[itemCount] = 0xF5A31C;
                break;
            case 3:
                itemimg[itemCount] = unavailable;
                clr[itemCount] = 0xff0000;
                break;
        }
        itemCount++;
    }

    private void setFirstElement(int y, int lSize) {
        // First pushes firstElement down while the selected row's bottom falls below the box, then
        // pulls it back while the row's top is above the box. Example: with y 0, yPos 0, ySize
        // 100, lSize 20, an 18 px icon and selected 5, starting from firstElement 0, the row
        // bottoms 122 and 102 exceed 99 while 82 fits, so firstElement becomes 2.
        int ty2 = y + yPos + 3 + (lSize) * (selected - firstElement) + icon.getHeight() + 1;
        int cnt = firstElement;
        while (ty2 > y + ySize - 1) {
            cnt++;
            ty2 = y + yPos + 3 + (lSize) * (selected - cnt) + icon.getHeight() + 1;
        }
        int ty1 = y + yPos + 3 + (lSize) * (selected - cnt);
        while (ty1 < y + 1) {
            cnt--;
            ty1 = y + yPos + 3 + (lSize) * (selected - cnt);
        }
        firstElement = cnt;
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
        // Unlike Label and Link, there is no 4 px border allowance here. The box counts as visible
        // only when the span from yPos to yPos + ySize lies inside startY..endY.
        if ((endY < (startControlY + yPos + ySize)) ||
                (startY > (startControlY + yPos))) {
            visbleOnClip = false;
            return false;
        } else {
            visbleOnClip = true;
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
        // Returns the Vector element for the selected row, which may be a Person, a String or a
        // paging marker. The list field is set only by the list constructor.
        return list.elementAt(selected);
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
