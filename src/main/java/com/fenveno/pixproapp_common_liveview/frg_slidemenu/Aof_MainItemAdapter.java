/*
 * Turns a list of main menu items into rows for an Android list view, keeping its own copy of only
 * the items whose visible state is not INVISIBLE. UpdateDataSet refills that copy, and every
 * position-based method indexes into it, so a position means a shown row, not an index in the
 * caller's list. UpdateDataSet does not notify the list view itself. getView inflates a row once,
 * caches its child views in a ViewHolder tag, then binds the title, optional subtitle, dimming and
 * icon from the item.
 */
package com.fenveno.pixproapp_common_liveview.frg_slidemenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.sp360.R;

import java.util.ArrayList;

public class Aof_MainItemAdapter extends BaseAdapter
{
	private ArrayList<Aof_MainMenuItem> mShowItemList = null;
	private LayoutInflater myInflater;
    private Context mContext;
	
	public Aof_MainItemAdapter(Context context, ArrayList<Aof_MainMenuItem> itemList)
	{
		mContext = context;
		// The list must exist before UpdateDataSet runs, because that method starts by clearing
		// it.
		mShowItemList = new ArrayList<Aof_MainMenuItem>();
		UpdateDataSet(itemList);
		myInflater = LayoutInflater.from(mContext);
		
	}
	
	public void UpdateDataSet(ArrayList<Aof_MainMenuItem> itemList)
	{
		mShowItemList.clear();
		
		// Items in DISENABLE or any other non-zero state are kept and later drawn dimmed. A null
		// itemList throws here.
		for(int i=0 ; i<itemList.size() ; i++)
		{
			Aof_MainMenuItem mItem = itemList.get(i);
			if(mItem.getVisibleState() != Aof_MainMenuItem.INVISIBLE)
				mShowItemList.add(mItem);
		}
	}
	
	/**
	 * Maps a shown position to its item key. For example, if source item 0 is INVISIBLE, pos 0
	 * returns the key of source item 1.
	 */
	public int Aof_GetItemkeyAt(int pos)
	{
		Aof_MainMenuItem mItem = mShowItemList.get(pos);
		return mItem.getItemKey();
	}
	
	@Override
	public int getCount()
	{
		return mShowItemList.size();
	}
	
	@Override
	public boolean isEnabled(int position)
	{
		// Only VISIBLE rows are clickable, so DISENABLE rows stay in the list but cannot be
		// selected.
		Aof_MainMenuItem mItem = mShowItemList.get(position);
		if(mItem.getVisibleState() == Aof_MainMenuItem.VISIBLE)
			return true;
		else
			return false;
	}
	
	@Override
	public Object getItem(int position)
	{
		return mShowItemList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
	    View v = convertView;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			v = myInflater.inflate(R.layout.pixproapp_common_lv_frgui_slidemenu_main_item, parent, false);
			
			// Gives each row a fixed height from a dimension resource. The float from getDimension
			// is truncated by the int cast.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().
	        		  getDimension(R.dimen.pixproapp_common_lv_slidemenu_item_hieght)));
			
	        mViewHolder.mTitle = (TextView) v.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainitem_maintitle);
	        mViewHolder.mSubContent = (TextView) v.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainitem_subtitle);
	        mViewHolder.mDrawerIcon = (ImageView) v.findViewById(R.id.pixproapp_lv_frgui_slidemenu_mainitem_icon);
			
	        v.setTag(mViewHolder);
	    }
	    else
	        mViewHolder = (ViewHolder) convertView.getTag();
	    
	    Aof_MainMenuItem mMenuItem = mShowItemList.get(position);
	    mViewHolder.mTitle.setText(mMenuItem.getMainTitle());
	    // The literal is tested first, so a null subtitle falls through to the null check instead
	    // of throwing.
	    if("".equals(mMenuItem.getSubContent()) || mMenuItem.getSubContent() == null)
	    	mViewHolder.mSubContent.setVisibility(View.GONE);
	    else
	    {
	    	mViewHolder.mSubContent.setVisibility(View.VISIBLE);
	    	mViewHolder.mSubContent.setText(mMenuItem.getSubContent());
	    }
	    
	    // Both branches set alpha because row views are reused, and a dimmed recycled row would
	    // otherwise stay dimmed.
	    if(mMenuItem.getVisibleState() == Aof_MainMenuItem.VISIBLE)
	    {
	    	mViewHolder.mTitle.setAlpha(1.0f);
	    	mViewHolder.mSubContent.setAlpha(1.0f);
	    }
	    else
	    {
	    	mViewHolder.mTitle.setAlpha(0.2f);
	    	mViewHolder.mSubContent.setAlpha(0.2f);
	    }
	    
	    if(mMenuItem.toShowIcon())
	    {
	    	mViewHolder.mDrawerIcon.setVisibility(View.VISIBLE);
	    	mViewHolder.mDrawerIcon.setImageResource(mMenuItem.getDrawerIconID());
	    }
	    else
	    {
	    	// INVISIBLE keeps the icon's layout space, unlike the GONE used for an empty subtitle.
	    	mViewHolder.mDrawerIcon.setVisibility(View.INVISIBLE);
	    }
	    
	    return v;
	}

	/**
	 * Holds the row's three child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder
	{
		TextView mTitle = null;
		TextView mSubContent = null;
		ImageView mDrawerIcon = null;
	}
}
