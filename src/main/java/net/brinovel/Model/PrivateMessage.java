/*
 * Holds one private message: every field is set by the constructor, and only the body text can
 * change afterward, through setMessage.
 */
package net.brinovel.Model;

public class PrivateMessage 
{

	private int idOfMessage; 
	private String idOfSender;
	private String nameOfSender;
	private String subject;
	
	private String message;
	private boolean read;
	
	public PrivateMessage(int idOfMessage, String idOfAuthor, String nameOfSender, String subject, String message, boolean read)
	{
		this.idOfMessage = idOfMessage;
		this.idOfSender = idOfAuthor;
		this.nameOfSender = nameOfSender;
		this.subject = subject;
		this.message = message;
		this.read = read;
	}
	
	public int getIDOfMessage()
	{	return idOfMessage;	}

	/**
	 * Returns the sender ID that the constructor received as idOfAuthor.
	 */
	public String getIdOfAuthor()
	{ return idOfSender; }
	
	public String getSubject()
	{return subject; }
	
	public String getAuthorName()
	{return nameOfSender;	}
	
	public String getMessage()
	{return message;	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	/**
	 * The read flag is fixed at construction; nothing here changes it.
	 */
	public boolean isRead()
	{return read;}
}
