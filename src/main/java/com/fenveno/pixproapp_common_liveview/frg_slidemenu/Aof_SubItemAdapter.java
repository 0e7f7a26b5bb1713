/*
 * Turns a list of sub menu items into rows that each show content text and a focus marker. Unlike
 * the main adapter, updateDataSet stores the caller's list reference without filtering or copying,
 * so later changes to that list change what this adapter reports. getItemId and getItemGroupID
 * both return the item's group id, and getItemValueAt returns its long key.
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

public class Aof_SubItemAdapter extends BaseAdapter
{
	ArrayList<Aof_SubMenuItem> mShowList = null;
	private LayoutInflater myInflater;
    private Context mContext;
	
	public Aof_SubItemAdapter(Context context, ArrayList<Aof_SubMenuItem> list)
	{
		mContext = context;
		myInflater = LayoutInflater.from(mContext);
		// The list is stored as given, and a null list makes getCount throw.
		updateDataSet(list);

	}
	
	public void updateDataSet(ArrayList<Aof_SubMenuItem> list)
	{
		mShowList = list;
	}
	
	public int getItemGroupID(int position)
	{
		Aof_SubMenuItem mMenuItem = mShowList.get(position);
		return mMenuItem.getGroupID();
	}
	
	public long getItemValueAt(int position)
	{
		Aof_SubMenuItem mMenuItem = mShowList.get(position);
		// Returns the long passed as the item's third constructor argument.
		return mMenuItem.getItemValue();
		
	}

	@Override
	public int getCount()
	{
		return mShowList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mShowList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		Aof_SubMenuItem mMenuItem = mShowList.get(position);
		// Rows in the same group report the same id. For example, two items built with group 3
		// both return 3.
		return mMenuItem.getGroupID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder mViewHolder;
	    View v = convertView;
		if (convertView == null)
		{
			mViewHolder = new ViewHolder();
			v = myInflater.inflate(R.layout.pixproapp_common_lv_frgui_slidemenu_sub_item, parent, false);
			
			// Gives each row a fixed height from a dimension resource, truncated from float by the
			// cast.
			v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) mContext.getResources().
	        		getDimension(R.dimen.pixproapp_common_lv_slidemenu_subitem_hieght)));
			
	        mViewHolder.mContent = (TextView) v.findViewById(R.id.pixproapp_lv_frgui_slidemenu_subitem_content);
	        mViewHolder.mFocusState = (ImageView) v.findViewById(R.id.pixproapp_lv_frgui_slidemenu_subitem_focusstate);
			
	        v.setTag(mViewHolder);
	    }
	    else
	        mViewHolder = (ViewHolder) convertView.getTag();
	    
	    Aof_SubMenuItem mMenuItem = mShowList.get(position);
	    mViewHolder.mContent.setText(mMenuItem.getContent());
	    // Both branches set visibility because rows are reused, and a recycled focused row would
	    // otherwise keep its marker.
	    if(mMenuItem.getFocusState())
	    	mViewHolder.mFocusState.setVisibility(View.VISIBLE);
	    else
	    	mViewHolder.mFocusState.setVisibility(View.INVISIBLE);
	    
	    return v;
	}

	/**
	 * Caches the row's two child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder
	{
		TextView mContent;
		ImageView mFocusState;
	}
	
}
