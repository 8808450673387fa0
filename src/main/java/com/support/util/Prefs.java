/*
 * Wraps one private SharedPreferences file for string and int values. Each put makes a fresh
 * editor and commits it synchronously, so the value is written when the call returns.
 */
package com.support.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	public Prefs(Context context,String prefName){
		this.context =  context;
		this.prefs = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		this.editor = prefs.edit(); 
	}
	public final void putString(String key,String value){
		editor =  prefs.edit();
		editor.putString(key, value);
		editor.commit();
	} 
	/**
	 * A missing key reads as null here and as -1 from getInt, so a stored -1 cannot be told apart
	 * from an absent key.
	 */
	public final String getString(String key){
		return prefs.getString(key, null);
	}
	public final void putInt(String key,int value){
		editor =  prefs.edit();  
		editor.putInt(key,value);
		editor.commit();
	}
	public final int getInt(String key){
		return prefs.getInt(key,-1);
	}
}
