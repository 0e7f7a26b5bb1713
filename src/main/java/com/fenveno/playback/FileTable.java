/*
 * Holds one media file's record, with its paths, timing, size, DCF index and source details, and
 * carries it between Android components as a Parcelable. Instances are built empty, from every
 * field value, as a copy of another record, or from a Parcel. writeToParcel and the Parcel
 * constructor must list the fields in the same order and with the same types, or values land in
 * the wrong fields. compareTo orders records by dcf_index so that lists can be sorted by it.
 */
package com.fenveno.playback;

import android.os.Parcel;
import android.os.Parcelable;

public class FileTable implements Comparable, Parcelable {

	// Init variables
	public int id;
	
	public String	loc_mac_filename;
	public int 		loc_type;
    public int      file_type;
    public String 	file_name;
    public String   local_path;
    public String   server_path;
	public String 	raw_local_path;
	public String 	raw_server_path;
    public String   date_time;
    public long     time_code;
    public long     size;
    public int      is_video;
    public int      video_time;
    public int      dcf_index;
    public int       file_exist;
    public int       unfold_mode;	
    public int       orientation;
    public String    product_name;    	
    public String    ssid;
    public String    mac;    
    public int		video_type;
    public int		file_action;
	
	/**
	 * Android uses this to rebuild records from a Parcel, for example when a FileTable is passed
	 * in an Intent or Bundle.
	 */
	public static final Creator<FileTable> CREATOR = new Creator<FileTable>() {
		@Override
		public FileTable createFromParcel(Parcel in) {
			return new FileTable(in);
		}

		@Override
		public FileTable[] newArray(int size) {
			return new FileTable[size];
		}
	};

	// Constructor
	public FileTable(){
		
	
	}
	
	/**
	 * Takes size as an int that is widened to the long field, so sizes above Integer.MAX_VALUE
	 * cannot be passed here; id is not a parameter.
	 */
	public FileTable(	String loc_mac_filename, int loc_type, int file_type, 
						String file_name,  String local_path, String server_path, 
						String raw_local_path, String raw_server_path, 
						String date_time, long time_code, int size, 
						int is_video, int video_time, int dcf_index, 
						int file_exist, int unfold_mode, 
						int orientation, String product_name,
						String ssid, String mac, int video_type, int file_action) 
	{
		this.loc_type = loc_type;
		this.loc_mac_filename = loc_mac_filename;		
		this.file_type = file_type;
		this.file_name = file_name;
		this.local_path = local_path;
	    this.server_path = server_path;
	    this.raw_local_path = raw_local_path;
	    this.raw_server_path = raw_server_path;
		this.date_time = date_time;
		this.time_code = time_code;
		this.size = size;
		this.is_video = is_video;
		this.video_time = video_time;
		this.dcf_index = dcf_index;
		this.file_exist = file_exist;
		this.unfold_mode = unfold_mode;		
		this.orientation = orientation;
		this.product_name = product_name;	
		this.ssid = ssid;	
		this.mac = mac;
		this.video_type =  video_type ;
		this.file_action =  file_action ;
	}

	/**
	 * Copies field by field; Strings are shared references, which holds up because String is
	 * immutable, and id is not copied.
	 */
	public FileTable(FileTable fileTable) {
		this.loc_type = fileTable.loc_type;
		this.loc_mac_filename = fileTable.loc_mac_filename;
		this.file_type = fileTable.file_type;
		this.file_name = fileTable.file_name;
		this.local_path = fileTable.local_path;
		this.server_path = fileTable.server_path;
		this.raw_local_path = fileTable.raw_local_path;
		this.raw_server_path = fileTable.raw_server_path;
		this.date_time = fileTable.date_time;
		this.time_code = fileTable.time_code;
		this.size = fileTable.size;
		this.is_video = fileTable.is_video;
		this.video_time = fileTable.video_time;	
		this.dcf_index  = fileTable.dcf_index ;
		this.file_exist = fileTable.file_exist;
		this.unfold_mode = fileTable.unfold_mode;		
		this.orientation = fileTable.orientation;
		this.product_name = fileTable.product_name;			
		this.ssid = fileTable.ssid ;
		this.mac = fileTable.mac ;
		this.video_type =  fileTable.video_type ;
		this.file_action =  fileTable.file_action;
	}

	protected FileTable(Parcel in) {
		// Reads must follow writeToParcel exactly: id first, then each field in declaration order,
		// with time_code and size read as longs.
		id = in.readInt();
		loc_mac_filename = in.readString();
		loc_type = in.readInt();
		file_type = in.readInt();
		file_name = in.readString();
		local_path = in.readString();
		server_path = in.readString();
		raw_local_path = in.readString();
		raw_server_path = in.readString();
		date_time = in.readString();
		time_code = in.readLong();
		size = in.readLong();
		is_video = in.readInt();
		video_time = in.readInt();
		dcf_index = in.readInt();	
		file_exist = in.readInt();
		unfold_mode = in.readInt();	    	
		orientation = in.readInt();
		product_name = in.readString();	
		ssid = in.readString();
		mac = in.readString();
		this.video_type =  in.readInt();
		this.file_action =  in.readInt();
	}

	@Override
	public String toString() {
		// Leaves id out of the text; null strings print as null.
		return "" + " loc_mac_filename=" + loc_mac_filename + " loc_type=" + loc_type
				+ " file_type=" + file_type + " file_name=" + file_name
				+ " local_path=" + local_path + " server_path=" + server_path
				+ " raw_local_path=" + raw_local_path + " raw_server_path=" + raw_server_path
				+ " date_time=" + date_time + " time_code=" + time_code + " size=" + size
				+ " is_video=" + is_video + " video_time=" + video_time
				+ " dcf_index=" + dcf_index + " file_exist=" + file_exist 
				+ " unfold_mode="  + unfold_mode 
				+ " orientation=" + orientation
				+ " product_name="  + product_name
				+ " ssid="  + ssid
				+ " mac="  + mac
				+ " video_type=" + video_type
				+ " file_action=" + file_action;
	}

	@Override
	public int compareTo(Object obj) {
		// Throws ClassCastException for any other type and NullPointerException for null. Example:
		// dcf_index 3 against 7 returns -1, so sorting puts lower indexes first; equal indexes
		// return 0 whatever the other fields hold.
		FileTable another = (FileTable) obj;
		
		if (this.dcf_index > another.dcf_index)
			return 1;
		else if (this.dcf_index < another.dcf_index)
			return -1;
		else
			return 0;
	}

	@Override
	public int describeContents() {
		// 0 signals that the Parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it in FileTable(Parcel) at the same
		// position.
		dest.writeInt(id);
		dest.writeString(loc_mac_filename);
		dest.writeInt(loc_type);
		dest.writeInt(file_type);
		dest.writeString(file_name);
		dest.writeString(local_path);
		dest.writeString(server_path);
		dest.writeString(raw_local_path);
		dest.writeString(raw_server_path);
		dest.writeString(date_time);
		dest.writeLong(time_code);
		dest.writeLong(size);
		dest.writeInt(is_video);
		dest.writeInt(video_time);
		dest.writeInt(dcf_index);
		dest.writeInt(file_exist);
		dest.writeInt(unfold_mode);		
		dest.writeInt(orientation);
		dest.writeString(product_name);	
		dest.writeString(ssid);	
		dest.writeString(mac);	
		dest.writeInt(video_type);
		dest.writeInt(file_action);
	}
}
