/*
 * Draws a drop-down selector. Closed, it shows the chosen text beside an arrow button; Execute
 * opens it by setting Active and growing ySize, so the four-argument Draw can paint the list
 * below. While it is open, keyPressed moves a highlight: Selected is the row within the visible
 * window and offset is the index of the first visible item, so the highlighted item is
 * texts[Selected + offset]. FIRE commits that item to text, and FIRE or key -7 closes the list and
 * restores ySize.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public class ComboBox implements IDrawControl {
    public int xPos;
    public int yPos;
    public int xSize;
    public int ySize;
    public int maxSize;
    public String[] texts;
    public String text = "";
    private Font fnt;

    public int tColor = 0;
    public int borderColor = 0x081134;
    public int backColor = 0xffffff;

    public boolean focused = false;
    public boolean canFocus = true;
    public boolean visbleOnClip = true;
    public boolean Active = false;

    /**
     * Returned by getSelected only while Selected is still -1, that is before the list is first
     * opened.
     */
    public int absSelected = 0;
    public int Selected = -1;

    public int offset = 0;

    private TextBox txt;

    Image pt;

    /**
     * Height of one row, fixed at font height plus four, while ySize changes with the open state.
     */
    private int fntSize;
    Font fntList = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);

    public ComboBox(int xPos, int yPos, int xSize, Font fnt, String[] texts, String text, int tColor, int maxSize) {
        this.text = text;
        this.texts = texts;
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.fnt = fnt;
        this.tColor = tColor;
        this.maxSize = maxSize;
        getSize();
        Init();
        // Replaces the default list font, so the list uses the field's font.
        fntList = fnt;
    }


    public String getValue() {
        return text;
    }

    private void getSize() {
        ySize = fnt.getHeight() + 4;
        fntSize = ySize;
    }

    private void Init() {
        try {
            // If loading fails, the trace is printed and pt stays null.
            pt = Image.createImage("/img/combopt.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void Draw(int x, int y, Graphics g) {
        // A null text falls back to the first item, so texts needs at least one element.
        if (text == null) text = texts[0];

        g.setColor(backColor);
        g.fillRect(x + xPos + 1, y + yPos + 1, xSize - 1, fntSize + 3);

        if (focused) {
            g.setColor(0xf2df0a);
            g.drawRect(x + xPos + 1, y + yPos + 1, xSize - 2, fntSize + 2);
            g.drawRect(x + xPos + 2, y + yPos + 2, xSize - 4, fntSize);
        }

        g.setColor(borderColor);
        g.drawRect(x + xPos, y + yPos, xSize, fntSize + 4);

        int ptXs = x + xPos + xSize - fntSize - 1;
        int ptYs = y + yPos + 2;
        int ptXe = x + xPos + xSize - 2;
        int ptYe = y + yPos + 2 + fntSize;

        g.setColor(0x5050FF);
        g.drawRect(ptXs, ptYs, fntSize - 1, fntSize);
        g.setColor(0xDDDDFF);
        g.fillRect(ptXs + 1, ptYs + 1, fntSize - 2, fntSize - 1);

        g.drawImage(pt, ptXs + (fntSize - 9) / 2, ptYs + fntSize * 2 / 5, Graphics.TOP | Graphics.LEFT);

        g.setColor(tColor);
        g.setFont(fnt);
        // shorten a copy of the text until it fits left of the arrow button
        String str = text;
        while (str.length() > 1 && g.getFont().stringWidth(str) > xSize - fntSize - 3) {
            str = str.substring(0, str.length() - 2);
            str += ".";
        }
        g.drawString(str, x + xPos + 3, y + yPos + 3, 0);
    }

    public void Draw(int x, int y, int height, Graphics g) {
        g.setFont(fntList);
        int dx = x + xPos;
        // The list starts just below the field's frame, which is fntSize + 4 pixels tall.
        int dy = y + yPos + fntSize + 4;

        // The height argument is replaced by the list area, the open ySize less one row.
        height = ySize - fntSize;

        int[] rgb = new int[xSize * height];

        for (int i = 0; i < xSize * height; i++)
            rgb[i] = 0xEFFFFFFF;

        g.drawRGB(rgb, 0, xSize, dx, dy, xSize, height, true);

        g.setColor(0xffffff);
        g.fillRect(dx, dy, xSize, height);
        g.setColor(0x000000);
        g.drawRect(dx, dy, xSize, height);
        g.setColor(0x0000dd);
        // The highlight bar sits at the row of Selected, measured from the list top.
        g.fillRect(dx, dy + Selected * fntSize, xSize, fntSize);


        // Draws items from offset onward, skipping any whose row would start at or below the list
        // bottom.
        for (int sel = offset, i = 0; sel < texts.length; sel++, i++) {
            g.setColor(0x000000);
            if (i == Selected)
                g.setColor(0xffffff);
            if ((dy + 1 + (fntSize + 1) * i) < (dy + height)) {
                String str = texts[sel];
                while (g.getFont().stringWidth(str) > xSize - fntSize - 3) {
                    str = str.substring(0, str.length() - 2);
                    str += ".";
                }
                g.drawString(str, dx + 5, dy + 1 + fntSize * i, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void keyPressed(int keyCode, int gameCode) {
        switch (gameCode) {
            //UP
            case Canvas.UP:
                Selected--;
                if (Selected < 0)
                    if (offset > 0) {
                        Selected++;
                        offset--;
                    }

                if (Selected < 0) {
                    Selected = texts.length - 1;
                    // Wrapping up from the first item puts the highlight on the last visible row,
                    // with offset chosen so that row holds the last item; ySize 64 and fntSize 16
                    // give row 2 and offset texts.length - 3.
                    Selected = (ySize - fntSize * 2) / fntSize;
                    offset = texts.length - 1 - Selected;
                }
                break;
            //DOWN         
            case Canvas.DOWN:
                Selected++;
                // Scrolls instead of moving once the next row would pass the list bottom: with
                // ySize 64 and fntSize 16, moving to row 3 gives 5 * 16 = 80 > 64, so the
                // highlight stays on row 2 and offset grows.
                if ((Selected + 2) * (fntSize) > ySize) {
                    Selected--;
                    offset++;
                }

                // Stepping past the last item wraps the highlight back to the top.
                if (Selected + offset > texts.length - 1) {
                    Selected = 0;
                    offset = 0;
                }
                break;
            case Canvas.FIRE:
                text = texts[Selected + offset];
                Active = false;
                // Restores the closed height, which also shrinks the area checkVisibleOnClip
                // tests.
                getSize();
                break;
        }
        switch (keyCode) {
            //RIGHT SOFT BUTTON
            case -7:
                Active = false;
                getSize();
                break;
        }
    }

    public int getSelected() {
        if (Selected != -1)
            return Selected + offset;
        else
            return absSelected;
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
        if ((startControlY + yPos + ySize + 4 <= endY) && (startControlY + yPos >= startY)) {
            visbleOnClip = true;
            return true;
        }
        visbleOnClip = false;
        return false;
    }

    public void setFocused(boolean focus) {
        focused = focus;
    }

    public Object Action() {
        return null;
    }

    public void Execute() {
        // The first opening starts the highlight on the first row.
        if (Selected == -1) Selected = 0;
        Active = true;
        // One row per item plus the field: fntSize 16 and five items give ySize 96, and a maxSize
        // of 80 caps it to 64.
        ySize = (texts.length + 1) * fntSize;
        if (ySize > maxSize) ySize = maxSize - fntSize;
    }

    public boolean ActiveObject() {
        return Active;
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
