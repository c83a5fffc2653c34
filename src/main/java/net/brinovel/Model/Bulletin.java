/*
 * Holds one bulletin: author, subject and message ID from the list reply. The text stays null
 * until it is loaded, and a bulletin counts as read once it has been.
 */
package net.brinovel.Model;

public class Bulletin 
{
	private String userName;
	private String userID;
	private String subject;
	private String messageID;
	private String text;
	
	public Bulletin(String userName, String userID, String subject, String messageID)
	{
		this.userName = userName;
		this.userID = userID;
		this.subject = subject;
		this.messageID = messageID;
	}
	
	public String getUserName()
	{ return userName; }
	
	public String getUserID()
	{ return userID; }
	
	public String getSubject()
	{ return subject; }
	
	public String getMessageID()
	{ return messageID; }
	
	public String getText()
	{ return text; }
	
	public void setText(String text)
	{ this.text = text; }
	
	public boolean isRead()
	{ return text != null; }
}
