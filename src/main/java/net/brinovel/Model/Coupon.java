/*
 * One stored coupon: its ID and its image.
 */
package net.brinovel.Model;

import javax.microedition.lcdui.Image;

public class Coupon 
{
	private String coupID;
	private Image image;
	
	public Coupon(String coupID, Image image)
	{
		this.coupID = coupID;
		this.image = image;
	}
	
	public String getCoupID()
	{ return coupID; }
	
	public Image getImage()
	{ return image; }
}
