/*
 * Keeps one shared instance that forwards icon and string lookups to a common resource map,
 * passing each view type or value straight through. For capture-size subtitles it also adds the
 * stored model name. getInstance(type) creates the instance on first use, and on a later call with
 * a different type it drops and rebuilds the map and records the new type. getInstance() only
 * creates the instance, with type 0, and leaves an existing type alone. deleteInstance clears the
 * shared reference, so the next getInstance builds a fresh instance with an empty model name.
 */
package com.fenveno.pixproapp_common_liveview.resourece_map;

public class Aof_ResManager
{
	private static Aof_ResManager mAofResManager = null;
	private Aof_ResourceMap_CommonType mResMap_Common = null;

	private int mCurResType;
	/**
	 * Starts empty and changes only through Aof_SetModelName. Only the capture-size subtitle
	 * lookup reads it.
	 */
	private String mModelName = "";

	private Aof_ResManager(int modelType)
	{
		mCurResType = modelType;
		Aof_CreateMap();
	}

	public static Aof_ResManager getInstance(int type)
	{
		if (mAofResManager == null)
			mAofResManager = new Aof_ResManager(type);
		else
		{
			// Rebuild the map when the requested resource type changes
			if (type != mAofResManager.mCurResType)
			{
				// For example, after an instance is built with type 0, getInstance(1) releases the
				// map and creates a new one. A second getInstance(1) returns the same instance
				// without rebuilding.
				mAofResManager.Aof_ReleaseOldMap(mAofResManager.mCurResType);
				mAofResManager.mCurResType = type;
				mAofResManager.Aof_CreateMap();
			}
		}
		return mAofResManager;
	}

	public static Aof_ResManager getInstance()
	{
		// No type is compared here, so after getInstance(2) this returns the type-2 instance
		// unchanged.
		if (mAofResManager == null)
			mAofResManager = new Aof_ResManager(0);
		return mAofResManager;
	}

	public static void deleteInstance()
	{
		// Only the static reference is cleared. Code holding the old instance can still call it.
		mAofResManager = null;
	}

	private void Aof_CreateMap()
	{
		// The same map class is built whatever mCurResType holds, so the type only decides whether
		// getInstance rebuilds.
		mResMap_Common = new Aof_ResourceMap_CommonType();
	}

	private void Aof_ReleaseOldMap(int type)
	{
		mResMap_Common = null;
	}

	public void Aof_SetModelName(String name)
	{
		mModelName = name;
	}

	public int getIcon_OptionListHorizontalBg(int viewType)
	{
		// Each getter forwards straight to the map, which the constructor and getInstance leave
		// non-null before returning.
		return mResMap_Common.getIcon_OptionBackground_H(viewType); 
	}

	public int getIcon_OptionListVerticalBg(int viewType)
	{
		return mResMap_Common.getIcon_OptionBackground_V(viewType); 
	}

	public int getIcon_OpmodeNoBg(int viewType)
	{
		return mResMap_Common.getIcon_OpModeNoBg(viewType); 
	}

	public int getIcon_OpmodeOption(int viewType)
	{
		return mResMap_Common.getIcon_OpModeOption(viewType); 
	}

	public int getIcon_OpmodeFocusOption(int viewType)
	{
		return mResMap_Common.getIcon_OpModeFocusOption(viewType); 
	}
	
	public int getIcon_CsSize(int viewType)
	{
		return mResMap_Common.getIcon_CsSize(viewType); 
	}
	
	public String getContent_CsSizeItemSubContent(int size)
	{
		// This is the only lookup that adds the model name, so the same size can give different
		// subtitles after Aof_SetModelName.
		return mResMap_Common.getString_CsSizeSubContent(size, mModelName);
	}
	
	public int getIcon_MovieSize(long size)
	{
		return mResMap_Common.getIcon_MovieSize(size); 
	}
	
	public int getIcon_MovieFrameRate(long id)
	{
		return mResMap_Common.getIcon_MovieFrameRate(id); 
	}
	
	public String getContent_MovieSizeItemSubContent(long size)
	{
		return mResMap_Common.getString_MovieSizeSubContent(size); 
	}
	
	public int getIncon_AspectRatio(int value)
	{
		return mResMap_Common.getIcon_AspectRatio(value); 
	}
	
	public String getContent_Shutter(int viewType)
	{
		return mResMap_Common.getString_Shutter(viewType);
	}
	
	public int getIcon_WBOption(int viewType)
	{
		return mResMap_Common.getIcon_WBOption(viewType); 
	}
	
	public int getIcon_WBFocusOption(int viewType)
	{
		return mResMap_Common.getIcon_WBFocusOption(viewType); 
	}

	public int getIcon_SelfTimeOption(int viewType)
	{
		return mResMap_Common.getIcon_SelfTimeOption(viewType); 
	}
	
	public int getIcon_SelfTimeFocusOption(int viewType)
	{
		return mResMap_Common.getIcon_SelfTimeFocusOption(viewType); 
	}
	
	public int getIcon_ISOOption(int viewType)
	{
		return mResMap_Common.getIcon_ISOOption(viewType); 
	}
	
	public int getIcon_ISOFocusOption(int viewType)
	{
		return mResMap_Common.getIcon_ISOFocusOption(viewType); 
	}
	
	public int getIcon_EVOption(int viewType)
	{
		return mResMap_Common.getIcon_EVOption(viewType); 
	}
	
	public String getContent_EVOption(int viewType)
	{
		return mResMap_Common.getString_EVOptionContent(viewType); 
	}
	
	public int getIcon_ColorFilter(long value)
	{
		return mResMap_Common.getIcon_ColorFilter(value); 
	}
	
	public int getContent_ColorFilterSubContent(long value)
	{
		// Returns an int from the map's string lookup, not a String as the other content getters
		// do.
		return mResMap_Common.getString_ColorFilterSubContent(value); 
	}
	
	public int getIcon_TimeLapse(int value)
	{
		return mResMap_Common.getIcon_TimeLapse(value); 
	}
	
	public int getContent_TimeLapseSubContent(int value)
	{
		// Like the color-filter subtitle, this returns an int rather than a String.
		return mResMap_Common.getString_TimeLapseSubContent(value); 
	}
	
	public int getIcon_FovNoBg(int value)
	{
		return mResMap_Common.getIcon_FovNoBg(value); 
	}
	
	public int getIcon_FovOption(int value)
	{
		return mResMap_Common.getIcon_FovOption(value); 
	}
	
	public int getIcon_FovFocusOption(int value)
	{
		return mResMap_Common.getIcon_FovFocusOption(value); 
	}
}
