/*
 * Draws a labelled rectangular button with a light edge along its top and left, a translucent
 * overlay when focused, and centred text. Activating it either opens a text entry box, when tedit
 * is set, or reports a command labelled with the button text to the listener given through
 * setCommandListener.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import net.brinovel.CommandManager;

public class Button implements IDrawControl {
    public int xPos;
    public int yPos;
    public int xSize;
    public int ySize;
    private String text = "";
    private Font fnt;


    public int tColor = 0;
    public int borderColor = 0x7f9db9;
    public int backColor = 0xffffff;

    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = true;

    private CommandListener clst;

    public TextBox txt;
    public int maxSize = 235;
    public boolean tedit = false;
    String result = "";

    public Button(int xPos, int yPos, int xSize, Font fnt, String text, int tColor) {
        this.xPos = xPos;
        this.yPos = yPos;
        this.xSize = xSize;
        this.fnt = fnt;
        this.text = text;
        this.tColor = tColor;
        getSize();
    }
    public void setYPos(int yPos) {
        this.yPos = yPos;
    }
    public void setCommandListener(CommandListener clst) {
        this.clst=clst;
    }

    public String Text() {return text;}

    private void getSize(){

            // Two pixels of padding over the font height; Draw frames the button two pixels taller
            // still.
            ySize = fnt.getHeight()+2;
    }

    public void Draw(int x, int y, Graphics g) {
        g.setFont(fnt);
        g.setColor(0x000000);
        g.drawRect(x + xPos, y + yPos, xSize, ySize + 2);
        g.setColor(0xffffff);
        g.drawLine(x + xPos, y + yPos, x + xPos + xSize, y + yPos);
        g.drawLine(x + xPos, y + yPos, x + xPos, y + yPos + ySize + 2);
        g.setColor(tColor);
        if (focused){
	        // semi-transparent highlight over the button face
	        int[] rgb = new int[((xSize - 1) * (ySize + 1))];
	        for(int i = 0; i < ((xSize - 1) * (ySize + 1));i++)
	           rgb[i] = 0x70284890;
	        // The last argument turns alpha processing on, which lets the face show through the
	        // overlay.
	        g.drawRGB(rgb, 0, xSize - 1, x+xPos + 1, y+yPos + 1, (xSize - 1), (ySize + 1), true);
            g.setColor(0xf2df0a);
        }

        // Centres the label: xSize 80 and a text width of 40 give an offset of 20, while a label
        // wider than the button gives a negative offset.
        int xStr = (xSize - g.getFont().stringWidth(text)) / 2;

        g.drawString(text, x + xPos+xStr, y + yPos+2, Graphics.TOP | Graphics.LEFT);
    }

    public boolean canFocused() {
        return canFocus;
    }

    public boolean Focused() {
        return focused;
    }

    public boolean getVisibleOnClip(){return visibleOnClip;}

    public boolean checkVisibleOnClip(int startY, int endY,int startControlY){
        // True only when the whole button, including four pixels below ySize, lies between startY
        // and endY once shifted by startControlY; the result is also stored for getVisibleOnClip.
        if ((startControlY + yPos + ySize + 4<= endY) && (startControlY + yPos >= startY)) { visibleOnClip = true; return true;}
        visibleOnClip = false;
        return false;
    }
    public void setFocused(boolean focus) {
        focused = focus;
    }

    public Object Action() {
       // Builds a new TextBox on each call, with its commands going to the same listener; the
       // caller must display it, and null means nothing is to be shown.
       if(tedit){     txt = new TextBox(text+" (235char)","", maxSize, TextField.ANY);
       txt.addCommand(new Command("Send", Command.OK, 1));
       txt.addCommand(CommandManager.backCommand);
       txt.setCommandListener(clst);
     return txt; }
       return null;
    }

    public void Execute() {
        // clst must be set first. A new Command is made each time, so a listener tells it apart by
        // label, not by reference, and the displayable passed is null.
        clst.commandAction(new Command(text, Command.ITEM, 1), null);
    }

    public boolean ActiveObject() {
       return false;
    }

    public int getYpos() {return yPos;}
    public int getYsize() {return ySize;}
    public int getXpos() {return xPos;}
    public int getXsize() {return xSize;}

    public String getText(){
        return text;
    }
}
