/*
 * Builds a user record from one tagged server string. The constructor reads the user ID, a status,
 * optional mood numbers and a display name. parseDescription separately fills the description
 * text, to-do entries and comments from a second tagged string. getToDoList and getComments copy
 * those lists out, so parseDescription must run before them. clearMem drops the picture and both
 * lists but keeps description, which hasDescription also checks.
 */
package net.brinovel.Model;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Person 
{
	public String name;
	private String description;

	private int status;
	private String userID;

	private char delimiter;	
	
	private Vector toDoList, comments;
	private Image picture;
	
	/**
	 * Mood values; they stay 0 when the input carries only a status.
	 */
	public int mHunger = 0;
	public int mFatigue = 0;
	public int mSocial = 0;

	private boolean friend;
	private boolean myProfile;
	
	public boolean isFriend() {
		return friend;
	}



	public void setFriend(boolean friend) {
		this.friend = friend;
	}



	public boolean isMyProfile() {
		return myProfile;
	}



	public void setMyProfile(boolean myProfile) {
		this.myProfile = myProfile;
	}



	public Person(String toParse, char delimiter) 
	{
		getStatuses(toParse, delimiter);
	}

	
	
	/**
	 * Expects "<x:userID:status>" or "<x:userID:status:hunger:fatigue:social:>", followed by the
	 * name and a closing tag built from the given delimiter. For example, "<p:7:1:2:3:4:>nick</p>"
	 * gives ID 7, status 1, moods 2, 3 and 4, and name nick. Any failure is caught and printed,
	 * leaving the fields read so far.
	 */
	private void getStatuses(String toParse, char delimiter) 
	{
		try 
		{
			this.delimiter = delimiter;
			
			//strip off the "<x:" prefix

			toParse = toParse.substring(3);
			int endParse = toParse.indexOf(":");
			int startParse = 0;
			
			userID = toParse.substring(startParse, endParse); 
			
			//eat the ':' character
			startParse =  endParse+1;
			endParse = toParse.indexOf(":", startParse); 
			if(endParse == -1 || endParse > toParse.indexOf(">", startParse))
			{
				endParse = toParse.indexOf(">", startParse);
				status = Integer.parseInt(toParse.substring(startParse, endParse));
				startParse = ++endParse;
			}
			else
			{
				try
				{
					status=  Integer.parseInt(toParse.substring(startParse, endParse));
					startParse = endParse+1;

					endParse = toParse.indexOf(":", startParse);
					mHunger=  Integer.parseInt(toParse.substring(startParse, endParse));
					startParse = endParse+1;

					endParse = toParse.indexOf(":", startParse);
					mFatigue=  Integer.parseInt(toParse.substring(startParse, endParse));
					startParse = endParse+1;
					
					endParse = toParse.indexOf(":", startParse);
					// The social value runs to the next ':', so a separator must follow it. The
					// '>' is then searched from the start of that value, and the name begins just
					// after it.
					mSocial=  Integer.parseInt(toParse.substring(startParse, endParse));							
					endParse = toParse.indexOf(">", startParse);
					startParse = ++endParse;
				}
				catch(Exception e)
				{
					System.err.println("Mood Parsing error");
					// A bad mood field keeps the numbers already parsed and resumes at the '>' so
					// the name is still read.
					endParse = toParse.indexOf(">", startParse);
					startParse = ++endParse;
				}
			}
			endParse = toParse.indexOf("</"+delimiter+">", startParse); 
			name = toParse.substring(startParse, endParse);
			
			System.err.println("deb:name->"+name);
		}
		catch(Exception e)
		{
			System.err.println("Parsing error");
		}
			
	}
		
	public void setImage(byte[] daBytes)
	{
		picture = Image.createImage(daBytes, 0, daBytes.length);
	}
	
	public Image getPicture()
	{ return picture; }
	
	public String getName()
	{	return name; }
	
	public String getUserID()
	{ return userID; }
	
	public int getStatus()
	{ return status; }

	public String getDescription()
	{ return description; }
	
	public void parseDescription(String rawDescription)
	{
		toDoList = new Vector(5);
		char descriptionDelimiter = 'd';	
		char toDoDelimiter = 't';
		
		int startIndex = 0, endIndex = 0;
		
		startIndex = rawDescription.indexOf("<"+descriptionDelimiter+">", endIndex);
		startIndex += 3;
		endIndex = rawDescription.indexOf("</"+descriptionDelimiter+">", startIndex);
		
		// Without a closing "</d>" the description becomes an empty string, which still counts as
		// present in hasDescription.
		if(endIndex != -1)
			description = rawDescription.substring(startIndex, endIndex);
		else
			description = "";

		startIndex = 0; endIndex = 0;
		boolean done = false;
		
		while(!done)
		{
			startIndex = rawDescription.indexOf("<t>", endIndex);
			startIndex += 3;
			endIndex = rawDescription.indexOf("</t>", startIndex);
			
			// indexOf returns -1 once no "<t>" remains, and -1 + 3 equals "<t>".length() - 1, so
			// that value ends the loop.
			done = startIndex == "<t>".length()-1;
			if(!done)
				toDoList.addElement(rawDescription.substring(startIndex, endIndex));	
		}
		
		toDoList.trimToSize();
			
		comments = new Vector(5);		
		char commentDelim = 'c';
		startIndex = 0; endIndex = 0;
		done = false;
		
		while(!done)
		{
			startIndex = rawDescription.indexOf("<"+commentDelim+">", endIndex);
			startIndex += 3;
			endIndex = rawDescription.indexOf("</"+commentDelim+">", startIndex);
			
			// Same end test as the to-do loop; "<c>" and "<t>" have the same length, so the value
			// 2 still marks a missing tag.
			done = startIndex == "<t>".length()-1;
			if(!done)
				comments.addElement(rawDescription.substring(startIndex, endIndex));	
		}
		
		comments.trimToSize();
	}
	
	public String[] getToDoList()
	{
		String[] toReturn = new String[toDoList.size()];
		toDoList.copyInto(toReturn);
		return toReturn;
	}
	
	public String[] getComments()
	{
		String[] toReturn = new String[comments.size()];
		comments.copyInto(toReturn);
		return toReturn;
	}
	
	
	public void clearMem()
	{
		picture = null;
		comments = null;
		toDoList = null;
	}
	
	public boolean hasDescription()
	{
		return  description != null || (comments != null && comments.size() != 0) ||  picture != null;
	}
}
