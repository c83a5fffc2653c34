/*
 * Draws a square check box sized to the font height with its label to the right, and flips the
 * checked state each time Execute runs. Focus adds a double yellow inner frame, a checked box
 * shows a cross of two diagonals, and Action always returns null.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class CheckBox implements IDrawControl {
    public int xPos;
    public int yPos;
    public int xSize;
    public int ySize;
    private Font fnt;
    public String text;

    public int tColor = 0xffffff;
    public int borderColor = 0x081134;
    public int backColor = 0xffffff;

    public boolean visibleOnClip = false;
    public boolean focused = false;
    public boolean canFocus = true;
    private boolean checked = false;

    public CheckBox(int xPos, int yPos,Font fnt, String text){
        this.xPos = xPos;
        this.yPos = yPos;
        this.fnt = fnt;
        this.text=text;

        getSize();
    }

    public CheckBox(int xPos, int yPos, Font fnt, String text, int tColor, int borderColor, int backColor){
        this.xPos = xPos;
        this.yPos = yPos;
        this.fnt = fnt;
        this.tColor = tColor;
        this.backColor = backColor;
        this.borderColor = borderColor;
        this.text=text;

        getSize();
    }
    public boolean Checked(){
        if (checked) {return true;}
        else return false;
    }

    private void getSize(){
        ySize = fnt.getHeight();
       // The box is square with the font height as its side; a 14-pixel font gives a 14 by 14 box,
       // with the border drawn one pixel outside it.
       xSize=ySize;
    }

    public void Draw(int x, int y, Graphics g) {
        g.setColor(backColor);
        g.fillRect(x+xPos+1,y+yPos+1,xSize,ySize);
          if (focused){
            g.setColor(0xf2df0a);
            g.drawRect(x+xPos+1,y+yPos+1,xSize-1,ySize-1);
            g.drawRect(x+xPos+2,y+yPos+2,xSize-3,ySize-3);
        }


        g.setColor(borderColor);
        // The border is drawn after the fill and the focus frame so it stays on top.
        g.drawRect(x+xPos,y+yPos,xSize+1,ySize+1);
        if(checked){
        // The diagonals run from two pixels inside the top-left corner to one pixel inside the
        // bottom-right corner, and mirrored, forming the cross.
        g.drawLine(x+xPos+2,y+yPos+2,x+xPos+xSize-1,y+yPos+ySize-1);
        g.drawLine(x+xPos+xSize-1,y+yPos+2,x+xPos+2,y+yPos+ySize-1);
        }

        g.setColor(tColor);
        g.setFont(fnt);
        g.drawString(text, x + xPos + xSize + 4, y + yPos + 2, 0);
   }


    public boolean canFocused() {
        return canFocus;
    }

    public boolean Focused() {
        return focused;
    }

    public boolean getVisibleOnClip(){return visibleOnClip;}

    public boolean checkVisibleOnClip(int startY, int endY,int startControlY){
        // Unlike Button and ComboBox, no padding is added below ySize here.
        if ((startControlY + yPos + ySize<= endY) && (startControlY + yPos >= startY)) { visibleOnClip = true; return true;}
        visibleOnClip = false;
        return false;
    }
    public void setFocused(boolean focus) {
        focused = focus;
    }

    public Object Action() {
        return null;
    }
    public void Execute() {
       if (checked) {checked = false;} else {checked = true;}
    }

    public boolean ActiveObject() {
       return false;
    }

    public int getYpos() {return yPos;}
    public int getYsize() {return ySize;}
    public int getXpos() {return xPos;}
    public int getXsize() {return xSize;}

}
