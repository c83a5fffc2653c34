/*
 * Parses a server reply into a list of Bulletin objects held by one shared instance, and looks
 * them up by position or message ID. fillList replaces the whole list on each call. Before any
 * fill, the getters return an empty Vector or Hashtable rather than null. sortBulletins regroups
 * the current list into a per-user table, which getSortedBulletins returns.
 */
package net.brinovel.Model;

import java.util.Hashtable;
import java.util.Vector;

public class BulletinList
{
	private Vector bulletins;
	
	private Hashtable sortedBulletins;//key is userID, value is vec of bulletins
	
	
	/**
	 * Eager singleton: the private constructor keeps every caller on this one instance and its
	 * state.
	 */
	private static BulletinList instance = new BulletinList();  
	private BulletinList() {  }  
	public static BulletinList getInstance()
	{ return instance; }

	public void fillList(String serverResponse)
	{
		String bulletinDelim = "<B:"; 

		Vector temp = new Vector(15);

		int startIndex, endIndex;
		endIndex=0;
		//generate and add the bulletins
		  while((startIndex = serverResponse.indexOf(bulletinDelim, endIndex))>=0)
		  {		  
			  startIndex+= 3;
			  endIndex = serverResponse.indexOf('>', startIndex);

			  String bulletinIDs = serverResponse.substring(startIndex, endIndex);
			  
			  
			  int colonIndex = bulletinIDs.indexOf(':');
			  String messageID = bulletinIDs.substring(0, colonIndex);
			  startIndex = bulletinIDs.indexOf(':', colonIndex+1);
			  String userID = bulletinIDs.substring(colonIndex+1, startIndex);
			  String userName = bulletinIDs.substring(startIndex+1);
			  startIndex = endIndex+1;
			  endIndex = serverResponse.indexOf('<',endIndex);
			  String subject = serverResponse.substring(startIndex,endIndex);
			  Bulletin bull = new Bulletin(userName, userID, subject, messageID);
			  temp.addElement(bull);	  
		  }

		// The new list is swapped in only after the whole reply is parsed, so an exception
		// part-way leaves the previous list in place.
		bulletins = temp;
		sortBulletins();
	}
	private void sortBulletins()
	{
		int sz = bulletins.size();
		Hashtable tmp = new Hashtable(sz);
		for(int i = 0; i < sz; i++)
		{
			Bulletin bl = (Bulletin)bulletins.elementAt(i);
			String userID = bl.getUserID(); 
			if(tmp.containsKey(userID))
			{
				Vector v = (Vector)tmp.get(userID);
				v.addElement(bl);
			}
			else
			{
				Vector v = new Vector();
				v.addElement(bl);
				tmp.put(userID,v);
			}
		}
		sortedBulletins = tmp;
	}
	
	public Vector getBulletins()
	{return (bulletins != null ? bulletins : new Vector(0));}
	public Bulletin getBulletinAt(int index)
	{return bulletins != null && bulletins.size() > index ? (Bulletin)bulletins.elementAt(index) : null;}
	public Hashtable getSortedBulletins()
	{return sortedBulletins != null ? sortedBulletins : new Hashtable(0);}
	public Bulletin getBulletinByID(String messageID)
	{
		if(bulletins != null)
		{
			for(int i = 0; i < bulletins.size(); i++)
			{
				Bulletin bl = (Bulletin)bulletins.elementAt(i);
				if(messageID.equals(bl.getMessageID()))
					return bl;
			}
		}
		return null;
	}
}
