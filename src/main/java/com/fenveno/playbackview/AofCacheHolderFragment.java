/*
 * Keeps an LruCache of bitmaps keyed by string in a view-less fragment that a FragmentManager
 * finds by tag, so callers can store the cache with setRetainedCache and read it back with
 * getRetainedCache.
 */
package com.fenveno.playbackview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.LruCache;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class AofCacheHolderFragment extends Fragment {

	private static final String TAG = AofCacheHolderFragment.class.getName();
	public LruCache<String, Bitmap> mRetainedCache;

	public AofCacheHolderFragment() {
	}

	public static AofCacheHolderFragment getCacheHolderFragment(FragmentManager fragmentManager) {
		// Reuses a holder already registered under the class-name tag, so repeat calls on the same
		// manager share one cache.
		AofCacheHolderFragment mCacheHolderFragment = (AofCacheHolderFragment) fragmentManager.findFragmentByTag(
				TAG);
		if (mCacheHolderFragment == null) {
			mCacheHolderFragment = new AofCacheHolderFragment();
			// commit only schedules the add, so the new holder is returned before it is attached
			// and its cache is null until set.
			fragmentManager.beginTransaction().add(mCacheHolderFragment, TAG).commit();
		}
		return mCacheHolderFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing false means the instance is recreated with its activity, and the cache does not
		// survive that.
		setRetainInstance(false);
	}

	public void setRetainedCache(LruCache<String, Bitmap> cache) {
		mRetainedCache = cache;
	}

	public LruCache<String, Bitmap> getRetainedCache() {
		return mRetainedCache;
	}
}
