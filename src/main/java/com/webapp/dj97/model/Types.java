/*
 * Models a category with an id and a name. It converts to and from JSON and an Android Parcel, to
 * ContentValues, and to the create statement for the Types table. The FN_ constants name both the
 * JSON keys and the columns. Parcel writing and reading share the order id, then name.
 */
package com.webapp.dj97.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;
import org.ym.common.base.inter.IJsonModel;

/**
 * 管理总类别
 *
 */
public class Types implements Parcelable,IJsonModel{
	public static final String TAG=Types.class.getName();
	public static final String FN_ID="id";
	public static final String FN_NAME="name";
	public static final String TABLE_NAME="Types";
	private String id;
	private String name;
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
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(name);
	}
	public static Parcelable.Creator<Types> CREATOR = new Parcelable.Creator<Types>() {  
        public Types createFromParcel(Parcel source) {  
        	Types entity=new Types();
        	entity.setId(source.readString());
        	entity.setName(source.readString());
            return entity;  
        }  
  
        public Types[] newArray(int size) {  
            return new Types[size];  
        }  
    };
	@Override
	public Types getByJSONObject(JSONObject obj) {
		// Returns a new Types whatever this object holds. If the name key is missing, the logged
		// exception leaves a result with only id set. If id is missing, both fields stay null.
		Types m=null;
		try {
			m=new Types();
			m.setId(obj.getString(FN_ID));
			m.setName(obj.getString(FN_NAME));
		} catch (JSONException e) {
			Log.d(TAG, "解析后台数据出现异常!",e);
		}
		return m;
	}
	public ContentValues toContentValues() {
		ContentValues cv=new ContentValues();
		cv.put(FN_ID, id);
		cv.put(FN_NAME, name);
		return cv;
	}
	public String toSQL() {
		StringBuffer sql=new StringBuffer();
		// Produces create TABLE Types(id varchar(255),name varchar(255)).
		sql.append("create ").append("TABLE ").append(TABLE_NAME).append("(");
		sql.append(FN_ID).append(" varchar(255),");
		sql.append(FN_NAME).append(" varchar(255)");
		sql.append(")");
		return sql.toString();
	}
}
