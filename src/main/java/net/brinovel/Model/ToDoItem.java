/*
 * One to-do entry: its name and the category it belongs to (unnamed when the ID matched none).
 */
package net.brinovel.Model;

public class ToDoItem 
{
	private String name;
	private Category category;
	
	public ToDoItem(String name, Category category)
	{
		this.name = name;
		this.category = category;
	}
	
	public String getName()
	{ return name; }
	
	public Category getCategory()
	{ return category; }
}
