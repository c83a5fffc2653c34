/*
 * One to-do category: a name and the numeric ID that items refer to.
 */
package net.brinovel.Model;

public class Category 
{
	private String name;
	private int id;
	
	public Category(String name, int id)
	{
		this.name = name;
		this.id = id;
	}
	
	public String getName()
	{ return name; }
	
	public int getId()
	{ return id; }
}
