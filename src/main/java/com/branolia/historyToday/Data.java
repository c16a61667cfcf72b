/*
 * Keeps the app's settings and per-day flags as strings in one private SharedPreferences file,
 * which every screen and the alarm receiver share. It also reads one day's counter text from the
 * assets. get and set open the file on each call. getDayID turns today's date into a number, and
 * getDateCounter picks one day's entry from a month's index asset.
 */
package com.branolia.historyToday;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

public class Data {	
	
	private static final String FILE="setting";
	public static final String ACTION="callFromAlarm";

	/**
	 * Default reminder time of 10:00, kept as strings because it is stored in preferences and
	 * later parsed with Integer.valueOf.
	 */
	public static final 	String HOUR="10";
	public static final 	String MINUTE="0";
	
	public static String get(Context ctx, String key, String value){
		SharedPreferences sp=ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		return sp.getString(key, value);
	}
	
	public static void set(Context ctx, String key, String value){
		 SharedPreferences sp=ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		 SharedPreferences.Editor editor= sp.edit();
		 editor.putString(key, value);
		 // commit writes before returning, so a get called right after sees the new value.
		 editor.commit();	 	 	 
	}
	
	/**
	 * MONTH is zero-based, so March 5 gives 2*31+5 = 67. Used as the per-day flag key suffix and
	 * the notification id.
	 */
	public static int getDayID(){
	  	Calendar c=Calendar.getInstance();
	  	int m=c.get(Calendar.MONTH);
	  	int d=c.get(Calendar.DAY_OF_MONTH);
	  	int id=m*31+d;
	  	return id;
	}
	
	/**
	 * month and day are both one-based. The index asset holds '|'-separated entries, and entry
	 * day-1 is returned, so day 3 gives the third entry. If the asset cannot be opened, the result
	 * stays "0,0,0", which callers split into three zero counts.
	 */
	public static String getDateCounter(Context ctx,int month,int day){
		   String file=month+"/index.htm";
		   String text="0,0,0";
			try {
		    		InputStream is = ctx.getAssets().open(file);
		    	    // available() is taken as the whole asset length, and the bytes are read in a
		    	    // single call.
		    	    int size = is.available();
		    	    byte[] buffer = new byte[size];
		    	    is.read(buffer);
		    	    is.close();
		    	    text = new String(buffer);
		    	    String[] m=text.split("\\|");
		    	    text=m[day-1];
		    	    
			   } catch (IOException e) {			   			  
			   }
			return text;
	}
	
}
