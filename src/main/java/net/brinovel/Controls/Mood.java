/*
 * Draws three tapering bar gauges for hunger, fatigue and social levels, each from 0 to 10, with
 * captions and a two-tone separator line below them. Each gauge is ten 2 px rows stacked 3 px
 * apart, narrowing from 21 to 12 px wide. All rows are painted black first, then the bottom rows
 * up to the level are repainted using the cLevel color table. Action builds an editable form with
 * three gauges seeded from the same values and hands its Back and Save commands to the listener
 * given through setCommandListener, so that call must come before Action.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Graphics;

import net.brinovel.Startlet;
import net.brinovel.View.BaseCanvas;

public class Mood implements IDrawControl {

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
     * Text
     */
    private String text = "";
    /*
     * Font for drawing text
     */
    private Font fnt;
    /*
     * Hunger
     */
    public int staHunger;
    /*
     * Fatigue
     */
    public int staFatigue;
    /*
     * Social
     */
    public int staSocial;
    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = false;
    /*
     * Colors of the level bars
     */
    private int[] cLevel = new int[]{
        0xFF0000,
        0xF90000,
        0xEF0000,
        0xE70000,
        0xDF0000,
        0xD50000,
        0xCD0000,
        0xC40000,
        0xBD0000,
        0xB70000
    };
    static Font fntInfo = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private CommandListener clst;
    //</editor-fold>

    public Mood(int xPos, int yPos, Font fnt, int staHunger, int staFatigue, int staSocial) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.fnt = fnt;
        this.staHunger = staHunger;
        this.staFatigue = staFatigue;
        this.staSocial = staSocial;
        // The height is fixed at the font height plus 35 px, independent of the level values.
        ySize = fnt.getHeight() + 20 + 15;
    }

    private void getSize() {
    }

    //<editor-fold defaultstate="collapsed" desc=" IDrawControl ">

    /*
     * Draw mood control
     */
    public void Draw(int x, int y, Graphics g) {
        // Text drawing
        g.setColor(0xFFFFFF);
        g.setFont(fnt);
        g.drawString("Mood:", x + xPos, y + yPos - 3, Graphics.TOP | 
                Graphics.LEFT);
        g.setColor(0x000000);
        for (int i = 0; i < 10; i++) {
            // xSize gets its value here, on every Draw, as xPos + 101: the third column starts at
            // 80 and its widest row is 21 px.
            xSize = xPos + (10 * 8) + 21;
            g.fillRect(x + xPos, y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
            g.fillRect(x + xPos + (10 * 4), y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
            g.fillRect(x + xPos + (10 * 8), y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
        }
        // Levels must stay within 0..10, because a larger value gives a negative cLevel index.
        // Color index 0 belongs to the top row. Example: staHunger 3 recolors rows 7, 8 and 9
        // using cLevel[7], cLevel[8] and cLevel[9].
        for (int i = 10 - staHunger; i < 10; i++) {
            g.setColor(cLevel[i]);
            g.fillRect(x + xPos, y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
        }

        for (int i = 10 - staFatigue; i < 10; i++) {
            g.setColor(cLevel[i]);
            g.fillRect(x + xPos + (10 * 4), y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
        }

        for (int i = 10 - staSocial; i < 10; i++) {
            g.setColor(cLevel[i]);
            g.fillRect(x + xPos + (10 * 8), y + yPos + fnt.getHeight() - 3 + (i * 3), 21 - i, 2);
        }
        g.setFont(fnt);
        g.setColor(0xFFFFFF);
        // Captions start 40 px below yPos, just under the last gauge row, which sits at fontHeight
        // + 24.
        g.drawString("Hung.", x + xPos, y + yPos + 40, Graphics.TOP | Graphics.LEFT);
        g.drawString("Fatiq.", x + xPos + 38, y + yPos + 40, Graphics.TOP | Graphics.LEFT);
        g.drawString("Soc.", x + xPos + 78, y + yPos + 40, Graphics.TOP | Graphics.LEFT);

        g.setColor(0x6781D5);
        // Two 176 px lines one pixel apart separate the control from what follows. The darker
        // line, drawn next, lies one pixel above this lighter one.
        g.drawLine(x + xPos, y + yPos + fnt.getHeight() + 42, x + xPos + 176, y + yPos + fnt.getHeight() + 42);

        g.setColor(0x061852);
        g.drawLine(x + xPos, y + yPos + fnt.getHeight() + 41, x + xPos + 176, y + yPos + fnt.getHeight() + 41);


        // The focus frame is 120 px wide and runs from 3 px above the title down to fontHeight +
        // 40.
        if (focused) {
            g.setColor(0xF2DF0A);
            g.drawRect(x + xPos, y + yPos - 3, 10 * 12, fnt.getHeight() + 40 + 3);
        }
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
        // The control is hidden when its top lies above startY, or more than ySize below endY.
        // Example: with startControlY 0, yPos 100, ySize 50 and startY 0, endY 60 still counts as
        // visible, because 60 + 50 ≥ 100.
        if ((endY + ySize < (startControlY + yPos)) ||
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
    
    public void setCommandListener(CommandListener clst){
        this.clst = clst;
    }

    public Object Action() {
        Form frm = new Form("Mood statuses");
        // Each gauge is interactive with a maximum of 10 and an initial value of 5, which is
        // overwritten at once with the stored level.
        final Gauge g1 = new Gauge("Hunger level", true, 10, 5);
        // The width comes from the current screen of Startlet.screenManager. That screen must be a
        // BaseCanvas, or the cast throws ClassCastException.
        g1.setPreferredSize(((BaseCanvas) (Startlet.screenManager.getCurrent())).getWidth() - 5, 20);
        g1.setValue(staHunger);
        final Gauge g2 = new Gauge("Fatigue level", true, 10, 5);
        g2.setPreferredSize(((BaseCanvas) (Startlet.screenManager.getCurrent())).getWidth() - 5, 20);
        g2.setValue(staFatigue);
        final Gauge g3 = new Gauge("Social level", true, 10, 5);
        g3.setPreferredSize(((BaseCanvas) (Startlet.screenManager.getCurrent())).getWidth() - 5, 20);
        g3.setValue(staSocial);
        
        frm.append(g1);
        frm.append(g2);
        frm.append(g3);
        frm.addCommand(new Command("Back", Command.BACK, 1));
        frm.addCommand(new Command("Save", Command.ITEM, 1));
        
        // Back and Save go to the listener stored by setCommandListener. If none was set, the form
        // has no listener for them.
        frm.setCommandListener(this.clst);

        return frm;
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
