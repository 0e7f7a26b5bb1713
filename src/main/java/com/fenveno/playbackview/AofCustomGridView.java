/*
 * A GridView that sizes its own height to hold every row, so the whole grid can sit in a scrolling
 * parent without scrolling itself. On each measure it reloads the column count from resources,
 * derives the column width from the measured width and horizontal spacing, and measures the first
 * adapter item once to get a row height. It caches the row count, and onConfigurationChanged or
 * resetRows clears that cache. The column width and row height are static, so all instances share
 * them.
 */
package com.fenveno.playbackview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.ao.sp360.R;

public class AofCustomGridView extends GridView{
	private int mVerticalSpacing;
	
	/**
	 * Static and public, so the last grid measured sets the width every instance and caller sees.
	 */
	public static int mColumnWidth;
	private static int mRowHeight;
	
	/**
	 * Cached row count; stays fixed when the adapter's count changes until resetRows or a
	 * configuration change sets it back to zero.
	 */
	private int mRows =0;
	private int mTotal = 0;
	private int mStretchMode = -1;
	private int mNumColumns = 0;
	/**
	 * This instance's own measured row height, used to restore the shared static value if another
	 * grid changed it.
	 */
	int childHeight = 0;
	private int mHorizontalSpacing;
	
	private static boolean mIsLog = false;
	
    private boolean mIsGridIntervalPlus = false;
    
	private Context mContext = null;
	
	public AofCustomGridView(Context context) {
		super(context);
		mContext = context;
	    Resources res = mContext.getResources();
	    mIsGridIntervalPlus = res.getBoolean(R.bool.is_grid_interval_plus);
	}
	
	public AofCustomGridView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);		
	    Resources res = context.getResources();
	    mIsGridIntervalPlus = res.getBoolean(R.bool.is_grid_interval_plus);
	}

	public AofCustomGridView(Context context, AttributeSet attrs2) {
		super(context, attrs2);
	    Resources res = context.getResources();
	    mIsGridIntervalPlus = res.getBoolean(R.bool.is_grid_interval_plus);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oldColumns = mNumColumns;
	    // Column count comes from the grid_column_num resource, so it can differ by configuration;
	    // it must be nonzero because the width math divides by it.
	    updateColumns();
	    if (mNumColumns != oldColumns) {
	        setNumColumns(mNumColumns);
	    }
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    ListAdapter adapter =  getAdapter();
		// With no adapter or no items the grid takes no space at all.
		if (adapter == null) {
	          setMeasuredDimension(0, 0);
	          return;
	    }

	    mTotal = adapter.getCount();
	    
	    if(mTotal == 0){
	        setMeasuredDimension(0, 0);
	        return;
	      }
	    int measuredWidth = getMeasuredWidth();
	    int childWidth;
	    // Example with width 1000, spacing 10 and 3 columns: the plus mode gives (1000-10)/3 = 330
	    // and column width 320; the other mode gives (1000+10)/3 = 336 and column width 326.
	    if(mIsGridIntervalPlus)
	    {
	    	childWidth = (measuredWidth-mHorizontalSpacing)/mNumColumns;
	    }
	    else
	    {
	    	
	    	childWidth = (measuredWidth + mHorizontalSpacing)/mNumColumns;
	    }
	    mColumnWidth = childWidth - mHorizontalSpacing;

	      
	      // The row height is measured only once, from item 0 alone, so every row is assumed to be
	      // as tall as the first item.
	      if(mRowHeight == 0){
	        View v = adapter.getView(0, null, this);
	        AbsListView.LayoutParams abe = (AbsListView.LayoutParams) v.getLayoutParams();
	        if (abe == null) {
	          // An item without layout params gets a square cell of the column width.
	          abe = new AbsListView.LayoutParams(mColumnWidth, mColumnWidth);
	          abe.width = mColumnWidth;
	          abe.height = abe.width;
	          v.setLayoutParams(abe);
	        }
	        
	        // Both dimensions use childWidth exactly, so an item that keeps its measured size
	        // comes out square.
	        int childHeightSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
	        int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
	        v.measure(childWidthSpec, childHeightSpec);
	        childHeight = v.getMeasuredHeight();
	        mRowHeight = childHeight;
	        if(mIsLog)
	        Log.w("TAG", "--- mRowHeight = "+ mRowHeight);
	      }else if(childHeight != 0 && mRowHeight != childHeight){
	    	  mRowHeight = childHeight;
	      }
	      
	      if(mRows == 0){
	        // Rounds up so a partial last row counts: 7 items in 3 columns give ceil(2.33) = 3
	        // rows.
	        mRows =(int) Math.ceil((double)mTotal/mNumColumns);
	        if(mIsLog) Log.w("TAG", "--- mRows = "+ mRows);
	        if(mIsLog) Log.w("TAG", "--- mNumColumns = "+ mNumColumns);
	        if(mIsLog) Log.w("TAG", "--- measuredWidth = "+ measuredWidth);
	        if(mIsLog) Log.w("TAG", "--- childWidth = "+ childWidth);
	        if(mIsLog) Log.w("TAG", "--- mColumnWidth = "+ mColumnWidth);
	        if(mIsLog) Log.w("TAG", "--- mHorizontalSpacing = "+ mHorizontalSpacing);
	      }

	        // Vertical spacing is not added, so the total height is rows times row height plus
	        // vertical padding only.
	        setMeasuredDimension(measuredWidth, mRowHeight * mRows + getPaddingTop() + getPaddingBottom());
	        return;

	}

	private void updateColumns() {
	    mNumColumns = getContext().getResources().getInteger(R.integer.grid_column_num);
	}
	
	@Override
	public void setStretchMode(int stretchMode) {
		super.setStretchMode(stretchMode);
		mStretchMode = stretchMode;
	}
	
	@Override
    protected void onConfigurationChanged(Configuration newConfig) {
    	// Clearing both caches makes the next measure take a fresh row height and row count for
    	// the new configuration.
    	mRowHeight = 0;// reset
    	mRows = 0;
       	super.onConfigurationChanged(newConfig);
    }  
	
	@Override
	public int getColumnWidth(){
		// Returns the shared static width from the last measure or setColumnWidth, not the value
		// GridView computes.
		return mColumnWidth;
	}
	
	@Override
	public void setNumColumns(int numColumns) {
		super.setNumColumns(numColumns);
		mNumColumns = numColumns;
  		Log.d("AOF", "---mNumColumns in setcolumns-----"+mNumColumns);
	}
	
	public int getRowHeight() {
	    return mRowHeight;
	  }
	
	@Override
	public int getNumColumns() {
		return mNumColumns;
	}
	
	@Override
	public void setColumnWidth(int columnWidth) {
		super.setColumnWidth(columnWidth);
		mColumnWidth = columnWidth;
		Log.d("AOF", "---columnWidth in setColumnWidth-----"+mColumnWidth);
	}
	
	@Override
	public void setVerticalSpacing(int verticalSpacing) {
		super.setVerticalSpacing(verticalSpacing);
		mVerticalSpacing = verticalSpacing;
	}
	
	@Override
	public void setHorizontalSpacing(int horizontalSpacing) {
		super.setHorizontalSpacing(horizontalSpacing);
		mHorizontalSpacing = horizontalSpacing;
	}
	
	/**
	 * Call this after the item count changes, since the cached row count is otherwise kept.
	 */
	public void resetRows() {
		mRows = 0;
	}
	
	/**
	 * Refreshes the cached total from the adapter; with no adapter it returns the last known
	 * count.
	 */
	public int getItemCount(){
		ListAdapter adapter =  getAdapter();
	    if (adapter != null) {
	    	mTotal = adapter.getCount();
	    }
		return mTotal;
	}
	
	public boolean isTablet(Context context) {
        // Counts both the large and xlarge screen-size classes as tablets.
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
