/*
 * Wraps one item of any type, for passing along as a selection.
 */
package com.sydetra.app.thaipyn.appcore.navigation;

public class ItemSelected<T>
{
	public T item;
	
	public ItemSelected(T item)
	{
		this.item = item;
	}
}
