/*
 * Full-screen canvas showing an animated loading header, or an error message once error is set,
 * plus an optional coupon image with a Save action. A background thread, started by the
 * constructor through New, cycles five frame images and repaints. Clean stops that thread and
 * waits for it to end. Key presses either save the shown cached coupon through the network manager
 * or pop this screen.
 */
package net.brinovel.View;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import net.brinovel.NetManager;
import net.brinovel.Startlet;

public class Loading extends Canvas implements Runnable, CommandListener 
{
	/**
	 * Static, so the size and frame index are shared by every instance; sizeChanged keeps the size
	 * current.
	 */
	private static int clientWidth;
	private static int clientHeight;
	static Font fnt = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_LARGE);
	static Font fntS = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);
	static Image[] frames = new Image[5];
	public Image couponImage;
	private static int cimage = 0;
	
	public Thread thread;
	volatile boolean tLive = true;

	public String error = "";

	/**
	 * A missing frame image is printed and skipped, leaving that slot null.
	 */
	public Loading() {
		try
		{	// create the loading image:
			frames[0] = Image.createImage("/img/earth/f1.png");
			frames[1] = Image.createImage("/img/earth/f2.png");
			frames[2] = Image.createImage("/img/earth/f3.png");
			frames[3] = Image.createImage("/img/earth/f4.png");
			frames[4] = Image.createImage("/img/earth/f5.png");
		}
		catch(Exception e)
		{	e.printStackTrace();}
		setFullScreenMode(true);
		clientWidth= getWidth();
		clientHeight = getHeight();
		New();
	}

	public void commandAction(Command command, Displayable displayable)
	{
		
	}
	
	protected void sizeChanged(int w, int h)
	{
		clientWidth = w;
		clientHeight = h;
		System.out.println("Width:" + w + " Height:" + h);
		repaint();
	}
	
	public void paint(Graphics g)
	{	
		g.setFont(fnt);
		g.setColor(0xffffff);
		g.fillRect(0,0,clientWidth,clientHeight);
		g.setColor(0x000040);
		if(error == "")
		{
			g.drawString("LOADING...",(clientWidth-g.getFont().stringWidth("LOADING..."))/2,11,Graphics.TOP|Graphics.LEFT);
			// The current frame sits at the top right, 22 pixels in from the edge.
			g.drawImage(frames[cimage],clientWidth-22,1,Graphics.TOP|Graphics.LEFT);
			g.setColor(0x55A3FF);
			g.drawLine(5, 15+fnt.getHeight()+4,clientWidth-10, 15+fnt.getHeight()+4);
			
			// The coupon and the Save label appear only when couponImage is set and at least one
			// cached coupon ID exists.
			if(couponImage != null && NetManager.couponsCachedIdList.length > 0) {
				g.drawImage(couponImage,(clientWidth-couponImage.getWidth())/2,15+fnt.getHeight()+10,Graphics.TOP|Graphics.LEFT);
			}
		}
		else
		{
			g.drawString("Error:",(clientWidth-g.getFont().stringWidth("Error:"))/2,11,Graphics.TOP|Graphics.LEFT);
			g.setFont(fntS);
			g.drawString(error,(clientWidth-g.getFont().stringWidth(error))/2,30,Graphics.TOP|Graphics.LEFT);
		}
		// Draw Soft Buttons:
		g.setColor(0x0000AA);
		// The soft-button bar spans the bottom edge and is one small-font line plus 3 pixels high.
		g.fillRect(0, clientHeight-fntS.getHeight()-3, clientWidth,fntS.getHeight()+3);
		g.setFont(fntS);
		if(error != "")
		{
			g.setColor(0xffffff);
			g.drawString("Back",0+clientWidth-g.getFont().stringWidth("Back")-3, clientHeight-fntS.getHeight(),0);
		}
		if(couponImage != null && NetManager.couponsCachedIdList.length > 0) {
			g.setColor(0xffffff);
			g.drawString("Save", 3, clientHeight-fntS.getHeight(),Graphics.TOP|Graphics.LEFT);
		}
	}

	public void run() 
	{
		while(tLive)
		{
			try
			 {
				// Advances through frames 0 to 4 and wraps, one step every 80 ms.
				cimage = (cimage + 1) % 5;
				Thread.sleep(80);
				repaint();
			 }
			 catch (Exception e) 
			 {
				 e.printStackTrace();
			 }
		}
	}
	
	public void keyPressed(int keyCode)
	{	
		switch (keyCode) 
		{
			case -6:
				try {
					// Saves only while fewer than 3 coupons are stored. couponShow is used
					// 1-based, so it must be at least 1, and it is refreshed from the cached count
					// afterward.
					if (Startlet.netManager.GetSavedCoupons() < 3) {
						Startlet.netManager.SetCouponStatus(Startlet.netManager.getCouponID(NetManager.couponsCachedIdList[NetManager.couponShow-1]), 2);
						NetManager.couponShow = Startlet.netManager.GetCachedCoupons();
					}
					else {
						System.err.println("Not enough room in RMS");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case -7:
				Startlet.screenManager.popScreen();
				break;
		}
	}

	public void New(){
		tLive = true;
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Clearing tLive lets run leave its loop after the current sleep; join then blocks until the
	 * thread ends.
	 */
	public void Clean(){
		tLive = false;
		try {
			thread.join();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
