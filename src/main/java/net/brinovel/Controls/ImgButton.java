/*
 * Adds command reporting and a focus mark to Picture. Execute sends a SCREEN command with an empty
 * label to the listener from setCommandListener, which must be set first. When focused, yellow
 * lines are drawn along the image's bottom and right edges, and ActiveObject always returns true.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImgButton extends Picture {
    
    private CommandListener clst;
   
    public ImgButton(int xPos, int yPos,Image img) {
        super(xPos,yPos,img);
    }
    
    public void setCommandListener(CommandListener clst) {
        this.clst=clst;
    }
    
    public boolean ActiveObject() {
       return true;
    }
	
    public void Execute() {
        clst.commandAction(new Command("", Command.SCREEN, 1), null);
    }
    
    public void Draw(int x, int y, Graphics g){
        super.Draw(x,y,g);

        g.setColor(255,255,0);
        if (Focused()) {
         g.drawLine(x+xPos,y+yPos + ySize,x+xPos+xSize,y+yPos + ySize);
            g.drawLine(x+xPos+xSize,y+yPos,x+xPos+xSize,y+yPos + ySize);
        }
    }
}
