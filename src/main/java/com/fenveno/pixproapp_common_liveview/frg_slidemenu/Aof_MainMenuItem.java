/*
 * Holds one main menu row's key, title, optional subtitle, visible state and icon settings, which
 * the main adapter reads when it filters and binds rows.
 */
package com.fenveno.pixproapp_common_liveview.frg_slidemenu;

public class Aof_MainMenuItem
{
	/**
	 * The main adapter drops INVISIBLE items, enables only VISIBLE ones and shows any other state,
	 * such as DISENABLE, at 0.2 alpha and unclickable.
	 */
	public static byte INVISIBLE = 0;
	public static byte VISIBLE   = 1;
	public static byte DISENABLE = 2;

	private int key;
	private String mTitle;
	private String mSubContent;
	private byte mVisibleState;
	private int mDrawerIconId;
	private boolean mHasDrawerIcon;
	
	public Aof_MainMenuItem(int key, String mainTitle, String subContent, byte mVisible, boolean showIc, int icId)
	{
		this.key = key;
		this.mTitle = mainTitle;
		this.mSubContent = subContent;
		mVisibleState = mVisible;
		mHasDrawerIcon = showIc;
		mDrawerIconId = icId;
	}

	public void setTitleContent(String title)
	{
		mTitle = title;
	}
	
	public void setSubContent(String subContent)
	{
		mSubContent = subContent;
	}
	
	public void setVisivbleState(byte visibleState)
	{
		mVisibleState = visibleState;
	}
	
	public void setDrawerIcon(int icId)
	{
		// The icon id changes only while icon display is on, so setShowIconState(true) must come
		// first or the new id is dropped.
		if(mHasDrawerIcon)
		{
			mDrawerIconId = icId;
		}
	}
	
	public void setShowIconState(boolean isShow)
	{
		mHasDrawerIcon = isShow;
	}
	
	public int getItemKey()
	{
		return key;
	}
	
	public String getMainTitle() 
	{ 
	    return this.mTitle; 
	}
	
	public String getSubContent()
	{
	    return this.mSubContent; 
	}
	
	public byte getVisibleState() 
	{ 
	    return this.mVisibleState; 
	}
	
	public boolean toShowIcon()
	{
	    return this.mHasDrawerIcon; 
	}
	
	public int getDrawerIconID() 
	{ 
	    return this.mDrawerIconId; 
	}
}
