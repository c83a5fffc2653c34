/*
 * Contract used by Button, CheckBox and ComboBox: drawing at an offset, focus, visibility within a
 * vertical range, activation through Action or Execute, and position and size queries.
 */
package net.brinovel.Controls;

import javax.microedition.lcdui.Graphics;

public interface IDrawControl{
    public void Draw(int x,int y, Graphics g);

    public boolean canFocused();
    public boolean Focused();
    public void setFocused(boolean focus);

    public boolean checkVisibleOnClip(int startY, int endY,int startControlY);
    public boolean getVisibleOnClip();

    public Object Action();
    public void Execute();
    public boolean ActiveObject();

    public int getYpos();
    public int getYsize();
    public int getXpos();
    public int getXsize();
        }
