/*
 * Models a music record that moves between a JSON response, an Android Parcel and a database row
 * of seven string columns. The FN_ constants serve as JSON keys, ContentValues keys and column
 * names at once, so toContentValues fits the table that toSQL creates. Writing and reading a
 * Parcel use the same fixed field order.
 */
package com.webapp.dj97.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ym.common.base.inter.IJsonModel;

public class Music implements Parcelable,IJsonModel{
	public static final String TAG=Music.class.getName();
	public static final String FN_ID="id";
	public static final String FN_NAME="name";
	public static final String FN_FILE="file";
	public static final String FN_FIELD1="field1";
	public static final String FN_VAL1="val1";
	public static final String FN_FIELD2="field2";
	public static final String FN_VAL2="val2";
	public static final String TABLE_NAME="Music";
	private String id;
	private String name;
	private String file;
	private String field1;
	private String val1;
	private String field2;
	private String val2;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public String getField1() {
		return field1;
	}
	public void setField1(String field1) {
		this.field1 = field1;
	}
	public String getVal1() {
		return val1;
	}
	public void setVal1(String val1) {
		this.val1 = val1;
	}
	public String getField2() {
		return field2;
	}
	public void setField2(String field2) {
		this.field2 = field2;
	}
	public String getVal2() {
		return val2;
	}
	public void setVal2(String val2) {
		this.val2 = val2;
	}
	@Override
	public int describeContents() {
		// 0 marks that the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// The order id, name, file, field1, val1, field2, val2 must match the reads in CREATOR,
		// because a Parcel stores values by position, not by name.
		parcel.writeString(id);
		parcel.writeString(name);
		parcel.writeString(file);
		parcel.writeString(field1);
		parcel.writeString(val1);
		parcel.writeString(field2);
		parcel.writeString(val2);
	}
	public static Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {  
        public Music createFromParcel(Parcel source) {  
        	Music entity=new Music();
        	entity.setId(source.readString());
        	entity.setName(source.readString());
        	entity.setFile(source.readString());
        	entity.setField1(source.readString());
        	entity.setVal1(source.readString());
        	entity.setField2(source.readString());
        	entity.setVal2(source.readString());
            return entity;  
        }  
        public Music[] newArray(int size) {  
            return new Music[size];  
        }  
    };
	@Override
	public Music getByJSONObject(JSONObject obj) {
		Music m=null;
		// The result is never null, since the Music is created before any key is read. If a key is
		// missing, getString throws, the exception is logged, and the fields from that key on stay
		// null. For example, without "file" only id and name are set.
		try {
			m=new Music();
			m.setId(obj.getString(FN_ID));
			m.setName(obj.getString(FN_NAME));
			m.setFile(obj.getString(FN_FILE));
			
			m.setField1(obj.getString(FN_FIELD1));
			m.setVal1(obj.getString(FN_VAL1));
			m.setField2(obj.getString(FN_FIELD2));
			m.setVal2(obj.getString(FN_VAL2));
		} catch (JSONException e) {
			Log.d(TAG, "解析后台数据出现异常!",e);
		}

		return m;
	}
	/**
	 * Values are put as they are, so null fields become null column values.
	 */
	public ContentValues toContentValues() {
		ContentValues cv=new ContentValues();
		cv.put(FN_ID, id);
		cv.put(FN_NAME, name);
		cv.put(FN_FILE, file);
		cv.put(FN_FIELD1, field1);
		cv.put(FN_VAL1, val1);
		cv.put(FN_FIELD2, field2);
		cv.put(FN_VAL2, val2);
		return cv;
	}
	/**
	 * Declares every column as varchar(255), giving create TABLE Music(id varchar(255),name
	 * varchar(255),...,val2 varchar(255)).
	 */
	public String toSQL() {
		StringBuffer sql=new StringBuffer();
		sql.append("create ").append("TABLE ").append(TABLE_NAME).append("(");
		sql.append(FN_ID).append(" varchar(255),");
		sql.append(FN_NAME).append(" varchar(255),");
		sql.append(FN_FILE).append(" varchar(255),");
		sql.append(FN_FIELD1).append(" varchar(255),");
		sql.append(FN_VAL1).append(" varchar(255),");
		sql.append(FN_FIELD2).append(" varchar(255),");
		sql.append(FN_VAL2).append(" varchar(255)");
		sql.append(")");
		return sql.toString();
	}

}
