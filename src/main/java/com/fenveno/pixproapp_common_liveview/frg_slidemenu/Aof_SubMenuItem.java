/*
 * Holds one sub menu row's group id, text, long key and focus flag. All are set only in the
 * constructor, and the sub adapter reads them to bind and report rows.
 */
package com.fenveno.pixproapp_common_liveview.frg_slidemenu;

public class Aof_SubMenuItem
{
	private int mGroupId;
	private String mContent;
	private long mKey;
	private boolean mInFocus;
	
	public Aof_SubMenuItem(int groupid, String content, long key, boolean focus)
	{
		mGroupId = groupid;
		mContent = content;
		mKey = key;
		mInFocus = focus;
	}

	public int getGroupID()
	{
		return mGroupId;
	}
	
	public String getContent()
	{
		return mContent;
	}
	
	public long getItemValue()
	{
		return mKey;
	}
	
	public boolean getFocusState()
	{
		return mInFocus;
	}
}
