/*
 * Lists the favourite days stored in the "fav" preference and hands the chosen one back to the
 * caller. Entries are stored as "month-day," with a zero-based month and a trailing comma.
 * onCreate shows each entry with the month plus one, and onItemClick returns the raw month and day
 * strings as "m" and "d" with RESULT_OK, which historyToday.onActivityResult parses.
 */
package com.branolia.historyToday;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

public class List1  extends ListActivity     implements AdapterView.OnItemClickListener{
	
	/**
	 * Raw stored entries, kept unchanged so a list position maps straight back to stored values.
	 * Null when no favourites exist.
	 */
	String[] birthdays;
	@Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setTitle(getResources().getText(R.string.fav_view));
       String total=Data.get(this, "fav","");
       if(total.length()>0){
    	   // Drops the final comma before splitting, so "2-5,0-1," gives ["2-5","0-1"].
    	   birthdays= total.substring(0, total.length()-1).split(",");
    	   String[] birthdays1=birthdays.clone();
    	   for(int i=0;i<birthdays1.length;i++){
    		   String[] parts=birthdays1[i].split("-");
    		   // "2-5" is shown as the label for month 3, day 5.
    		   birthdays1[i]=(Integer.parseInt(parts[0])+1)+"月"+parts[1]+"日";
    	   }
    	   
	       setListAdapter(new ArrayAdapter<String>(this, 
	       android.R.layout.simple_list_item_1, birthdays1));
	       getListView().setOnItemClickListener(this); 
       }
       else         	 
    	   Toast.makeText(this,getResources().getText(R.string.fav_none), Toast.LENGTH_SHORT).show();     	         	      	        
   }  

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		    String[] b=birthdays[position].split("-");
			Intent i=new Intent();
	        Bundle mybundle=new Bundle();
	        mybundle.putString("m", b[0]);
	        mybundle.putString("d", b[1]);
	        i.putExtras(mybundle);
	        setResult(RESULT_OK,i); 
	        finish();
		
	}
}
