/*
 * Parses one server reply into categories and to-do items, linking each item to its category by
 * ID, and writes the first five items back into a flat string. Categories are read first because
 * item parsing looks them up. An item whose ID matches no category gets an unnamed category with
 * that ID.
 */
package net.brinovel.Model;

import java.util.Vector;

public class ToDoList 
{
	private Vector toDoItems, categories;
	
	public ToDoList(String response)
	{
		char catDelim = 'c';
		char toDoDelim = 't';
		
		Vector temp = new Vector();
		int startIndex = 0, endIndex = 0;
		boolean done = false;
		
		// Reads each "<c:id>name</c>" record. When indexOf returns -1 the start becomes 2, equal
		// to "<c>".length() - 1, which ends the loop.
		while(!done)
		{
			startIndex = response.indexOf("<"+catDelim+":", endIndex);
			startIndex += 3;

			endIndex = response.indexOf(">", startIndex);
			done = startIndex == "<c>".length()-1;
			
			if(!done)
			{
				int catID = Integer.parseInt(response.substring(startIndex, endIndex));
				
				startIndex = endIndex+1;
				endIndex = response.indexOf("</"+catDelim+">", startIndex);
	
				temp.addElement(new Category(response.substring(startIndex, endIndex), catID));	
			}			
			
		}
		
		categories = new Vector(temp.size());
		for(int i = 0; i < temp.size(); i++)		
			categories.addElement(temp.elementAt(i));			
		
		temp.removeAllElements();		
		
		//now grab the todo items.
		startIndex = 0; endIndex = 0;
		done = false;
		toDoItems = new Vector();
		
		// Items use "<t:catID>name</t>" with the same end test. Each search resumes from the start
		// of the previous closing tag.
		while(!done)
		{
			startIndex = response.indexOf("<"+toDoDelim+":", endIndex);
			startIndex += 3;

			endIndex = response.indexOf(">", startIndex);
			done = startIndex == "<t>".length()-1;

			
			if(!done)
			{
				int catID = Integer.parseInt(response.substring(startIndex, endIndex));					

				startIndex = endIndex+1;
				endIndex = response.indexOf("</"+toDoDelim+">", startIndex);
				
				toDoItems.addElement(new ToDoItem(response.substring(startIndex, endIndex), getCategory(catID)));
			}
		}		

	}
	
	private Category getCategory(int catID)
	{
		for(int i =  0; i < categories.size(); i++)
			if(((Category)categories.elementAt(i)).getId() == catID)
				return (Category)categories.elementAt(i);
		
		return new Category("", catID);
	}
	
	public Category[] getCategories()
	{
		Category[] temp = new Category[categories.size()];
		categories.copyInto(temp);
		return temp;
	}
	
	public ToDoItem[] getToDoItems()
	{
		ToDoItem[] temp = new ToDoItem[toDoItems.size()];
		toDoItems.copyInto(temp);
		return temp;
	}
	
	/**
	 * Writes five name slots, then five category-ID slots, each followed by "%BF"; slots past the
	 * item count hold only the separator. For example, items a (category 1) and b (category 2)
	 * give "a%BFb%BF%BF%BF%BF1%BF2%BF%BF%BF%BF". Items after the fifth are left out.
	 */
	public String toString()
	{
		String toReturn = "";
	
		//get the names of the items
		for(int i = 0;  i < 5; i++)
		{
			if(i < toDoItems.size())
				if(i > toDoItems.size()-1)					
					toReturn += "";
				else
					toReturn += ((ToDoItem)toDoItems.elementAt(i)).getName();

			toReturn += "%BF";
		}

		//get the categories of the items
		for(int i = 0;  i < 5; i++)
		{
			if(i < toDoItems.size())
				if(i > toDoItems.size()-1)					
					toReturn += "0";
				else
					toReturn += ((ToDoItem)toDoItems.elementAt(i)).getCategory().getId();

			toReturn += "%BF";
		}
			
		return toReturn;		
	}
	
	/**
	 * New items go to the front, so they always fall within the five slots toString writes.
	 */
	public void addToDoItem(String name, Category category)
	{
		toDoItems.insertElementAt(new ToDoItem(name, category), 0);		
	}

}
