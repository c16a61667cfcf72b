/*
 * Shows the stored history text for one calendar day, held as a zero-based mMonth and mDay. The
 * user moves between days with prev/next buttons and a date picker, and the options menu offers
 * favourites, help and settings. Every date change runs through updateDisplay, which clamps the
 * day, saves it, refreshes the favourite marker and loads an asset chosen by month, day and
 * country. Favourites are kept twice: a "my-month-day" flag per day and a comma list "fav" read by
 * List1, whose choice returns through onActivityResult. Opening the screen also clears
 * notifications and reschedules the daily alarm.
 */
package com.branolia.historyToday;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

public class historyToday extends Activity {   
	
	/**
	 * Menu item ids, shared by onPrepareOptionsMenu and onMenuItemSelected.
	 */
	private static final int FAV=0;
	private static final int NOTFAV=1;
	private static final int LIST=2;
	private static final int HELP=3;
	private static final int SETTING=4;
	private static final int RATE=5;
	private static final int MORE_APP=6;
	
   private Button pickDate;   
   private TextView tv;
   /**
    * The year only seeds the date picker; stepping days never changes it.
    */
   private int mYear;
   private int mMonth = 0;
   private int mDay = 1;
   /**
    * Mirrors is_fav for the shown day. updateDisplay and set_fav set it, and the menu reads it to
    * choose between add and remove.
    */
   private boolean isFavoutite;
   private ScrollView sc;
   /**
    * While showHelp is true, the menu hides the favourite and list items; updateDisplay, called
    * from onCreate, clears it.
    */
   private boolean showHelp=true;
   /**
    * True while the tips text is shown, so the menu offers no add or remove item because no day is
    * displayed.
    */
   private boolean showingHelp=false;
   private AdView adView;
   
   @Override
   public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
       setContentView(R.layout.main);
       
       adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
       
       LinearLayout layout = (LinearLayout)findViewById(R.id.linearLayout_AD);
       // The banner is placed in the linearLayout_AD container and loaded with a default request.
       layout.addView(adView);
       
	   // Initiate a generic request to load it with an ad
	   adView.loadAd(new AdRequest());
       
       
       pickDate= (Button) findViewById(R.id.pickDate);
       Button btn_p=(Button) findViewById(R.id.prev);
       Button btn_n=(Button) findViewById(R.id.next);       
       tv=(TextView) findViewById(R.id.tv);
       sc=(ScrollView) findViewById(R.id.TextArea);
       
       Calendar c=Calendar.getInstance();
       mYear=c.get(Calendar.YEAR);
       mMonth=c.get(Calendar.MONTH);
       mDay=c.get(Calendar.DAY_OF_MONTH);
       
       updateDisplay();         
       
       pickDate.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {						
			 show_dialog();
			
		}           	   
       });
              
       
       btn_p.setOnClickListener(new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			show_next(false);
			MobclickAgent. onEvent(historyToday.this,"pre");
		}           	   
       });
       
       btn_n.setOnClickListener(new View.OnClickListener(){

   		@Override
   		public void onClick(View v) {
   			show_next(true);
   			MobclickAgent. onEvent(historyToday.this,"next");
   		}           	   
          });
       
       // Each launch clears posted notifications and re-registers the repeating alarm at the saved
       // time.
       alarmreceiver.clearNotifications(this);
       alarmreceiver.setAlarms(this);
       
       if(getIntent()!=null){
  		    // When the screen is opened from the notification, this action is Data.ACTION.
  		    String action=getIntent().getAction();
  		    MobclickAgent. onEvent(this,"call");
  		    Log.d("test", action);
  		
  			}
       
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
       // Only the result code is checked. List1 and Setting both use request code 1. Setting
       // finishes without setResult, so its result is RESULT_CANCELED and is ignored, while List1
       // returns RESULT_OK with "m" and "d".
       switch (resultCode) {
           case Activity.RESULT_OK: {
               Bundle mybundle = data.getExtras();                              
               // "m" is the zero-based month exactly as stored in the favourites list.
               mMonth = Integer.parseInt(mybundle.getString("m"));
               mDay = Integer.parseInt(mybundle.getString("d"));
                updateDisplay();
                break;
           }
           default:
               break;
       }
    }
   
   
   /**
    * Replaces the day text with tips and sets showingHelp, so the menu drops the favourite item
    * until the next updateDisplay.
    */
   private void showHelp(){
	  showingHelp=true;        
      String text=S(R.string.tips);
      pickDate.setText(S(R.string.choose));
      pickDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
      tv.setText(Html.fromHtml(text,null, null));
   }
   
   
   private DatePickerDialog.OnDateSetListener mDateSetListener =
       new DatePickerDialog.OnDateSetListener() {
           public void onDateSet(DatePicker view, int year, 
                                 int monthOfYear, int dayOfMonth) {
               // The picked year is ignored; only the month and day change.
               mMonth = monthOfYear;
               mDay = dayOfMonth;
               updateDisplay();
               MobclickAgent. onEvent(historyToday.this,"choose");
           }
       };
       
       
   private void show_dialog(){
	   DatePickerDialog dp=new DatePickerDialog(this, mDateSetListener,mYear, mMonth, mDay);
	   dp.setTitle(S(R.string.choose));
       dp.show();
   }
   
   /**
    * Steps one day using fixed month lengths with a 29-day February, so every day, including
    * February 29, can be reached. Forward from (11,31) gives 32, which rolls to (0,1). Backward
    * from (2,1) gives month 1, day 29.
    */
   private void show_next(boolean next){     
	   
       
     if(mMonth<0)mMonth=0;
     
     if(next){
	     mDay++;
	     switch (mMonth){
	         case 0:
	         case 2:
			 case 4:
	         case 6:
	         case 7:
	         case 9:
	         case 11:
	             if(mDay>31){mDay=1;mMonth++;}
	             // The wrap is only needed here, because December is the only month whose
	             // successor index exceeds 11.
	             if(mMonth >11)mMonth=0;
	             break;
	         case 1:
	         	if(mDay>29){mDay=1;mMonth++;}
	         	break;
	         default:
	        	 if(mDay > 30){mDay=1;mMonth++;}         
	     } 
   }else{
	   mDay--;
	   if(mDay==0){
		   // The month is decremented before the switch, so the day is set from the previous
		   // month's length. Backward from (0,1) reaches case -1, which gives day 31 and month 11.
		   mMonth--;
		   switch (mMonth){
	         case -1:
	         case 0:
	         case 2:
			 case 4:
	         case 6:
	         case 7:
	         case 9:
	             mDay=31;
	             if(mMonth <0)mMonth=11;
	             break;
	         case 1:
	         	mDay=29;
	         	break;
	         default:
	        	 mDay = 30;         
	     }     
	   }	   
   }
     
     updateDisplay();     
             
   }
   
   /**
    * Updates both favourite stores. Adding appends "m-d,". Removing puts a comma in front so the
    * first entry also matches ",m-d,", swaps the match for one comma, then drops the leading comma
    * again. For example, removing 0-1 from "2-5,0-1," goes ",2-5,0-1," to ",2-5," to "2-5,".
    */
   private void set_fav(boolean fav){
	   Data.set(this, "my-"+mMonth+"-"+mDay, fav?"1":"0");
	   
	   String total=Data.get(this,"fav","");
	   if(fav){
		   total+=mMonth+"-"+mDay+",";
	   }else
		   total=(","+total).replace(","+mMonth+"-"+mDay+",", ",").substring(1);
		   
       Data.set(this,"fav",total);
       isFavoutite=fav;
   }
   
   private boolean is_fav(){      
	    String str=Data.get(this, "my-"+mMonth+"-"+mDay,"0");
		return str.equalsIgnoreCase("1");
   }
        
      
   private void updateDisplay() {
	  
	   showHelp=false;
	   showingHelp=false;
	   
       tv.setText("loading..");
       sc.scrollTo(0, 0);//back to top...
        
       // Uses the same fixed month lengths as show_next. A day past the end is clamped with a
       // toast, so month 3 with day 31 becomes day 30.
       int maxDay;//compate the num of day of this month
       switch (mMonth) {
           case 0:
           case 2:
           case 4:
           case 6:
           case 7:
           case 9:
           case 11:
               maxDay = 31;
               break;
           case 1:
               maxDay = 29;
               break;
           default:
               maxDay = 30;         
       }      
       if (mDay > maxDay) {
           mDay = maxDay;
           show_string(S(R.string.notFound));
       }
              
       // The shown month and day are saved under "month" and "day" on every change.
       Data.set(this, "month", mMonth+"");                
       Data.set(this, "day", mDay+"");
       
       checkUser(mMonth,mDay);
       
       isFavoutite=is_fav();
       if(isFavoutite){              
           pickDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_f));
       }else
    	   pickDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));

     
      String locale2=getResources().getConfiguration().locale.getCountry();
      String locale=Locale.getDefault().getLanguage();
      Log.d("test", locale+"-"+locale2);

       
       // The asset path uses a one-based month. The "CN" country reads "month/day", and any other
       // reads "month/tw_day", so March 5 gives "3/5" or "3/tw_5".
       String file=(mMonth+1)+"/tw_"+ mDay;//when other locale
       if(locale2.equalsIgnoreCase("CN")){
    	   file=(mMonth+1)+"/"+ mDay; 
       }
       
       String text;
       try {
    		InputStream is = getAssets().open(file);
    	    // available() is again taken as the full asset size for a single read.
    	    int size = is.available();
    	    byte[] buffer = new byte[size];
    	    is.read(buffer);
    	    is.close();
    	    text = new String(buffer);
		   } catch (IOException e) {			   			 	   
    		   // On a missing asset, placeholder text is shown with a toast, and the note is still
    		   // appended below.
    		   text = "file error!";
    		   show_string(S(R.string.notFound));
		   }
       
       
       
       pickDate.setText(((mMonth+1)+"月"+mDay+"日"));

       
       // The note is joined after two line breaks, and the whole text is then parsed as HTML.
       text=  text +"<br><br>"+S(R.string.note); 
               
       tv.setText(Html.fromHtml( text,null, null));       
         
      
   }
   
   
   private void show_string(String message){
	   Toast.makeText(this, message, Toast.LENGTH_SHORT).show();	   
   }
   
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {		
	  MobclickAgent. onEvent(this,"menu");
      menu.clear();
      
      if(!showHelp){  	  
    	  if(!showingHelp){
	    	  if(isFavoutite)
	    		  menu.add(0, NOTFAV,0,S(R.string.fav_del)).setIcon(android.R.drawable.star_big_off);
	    	  else      		 
	    		  menu.add(0, FAV,0, S(R.string.fav_add)).setIcon(android.R.drawable.star_big_on);    
	      }
    	  
    	  menu.add(0,LIST,0,S(R.string.fav_view)).setIcon(android.R.drawable.ic_menu_recent_history);
      }
      menu.add(0,HELP,0,S(R.string.help)).setIcon(android.R.drawable.ic_menu_help);
      menu.add(0,RATE,0,getResources().getString(R.string.rate)).setIcon(android.R.drawable.ic_menu_info_details);
      menu.add(0,MORE_APP,0,getResources().getString(R.string.menu_see_more)).setIcon(android.R.drawable.ic_menu_help);
      menu.add(0, SETTING,0,S(R.string.setting)).setIcon(android.R.drawable.ic_menu_preferences);
      return super.onPrepareOptionsMenu(menu);
	}
	
	private String S(int id){
		return getResources().getString(id);
	}
   
   @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch(item.getItemId()) {

          case FAV:
               set_fav(true);   
               // set_fav stores state only, so the header background is switched here to match.
               pickDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg_f));
               break;
            case NOTFAV:
                set_fav(false);                
                pickDate.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));                
                break;
            case LIST:
                Intent i=new Intent(this,List1.class);	   		        			       	     
    		    Bundle mybundle=new Bundle();  		              
    		    i.putExtras(mybundle);  
    		    // Shares request code 1 with Setting; onActivityResult separates the two only by
    		    // result code.
    		    startActivityForResult(i,1);     
                break;        
            
            case HELP:
            	showHelp();            
                break;  
                
            case SETTING:
            	Intent i1=new Intent(this,Setting.class);	   
    		    startActivityForResult(i1,1);      
                break;   
                
            case RATE:
            	MobclickAgent. onEvent(this,"rate");
                Intent intent=new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=com.branolia.historyToday"));
                startActivity(intent);	
                
                break;   
              
                
            case MORE_APP:
            	MobclickAgent. onEvent(this,"help");
            	Intent intent1 = new Intent(Intent.ACTION_VIEW);
                intent1.setData(Uri.parse("market://search?q=exampledev+developer"));
                startActivity(intent1);	
                break;  
        }
        return super.onMenuItemSelected(featureId, item);
    }
   
   
   private void checkUser(int month,int day){
	   // Puts the text scroll area below the header row at full width with no margins.
	   RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	   params.setMargins(0,0, 0, 0);
       params.addRule(RelativeLayout.BELOW, R.id.LinearLayout01);
       sc.setLayoutParams(params);
   }
   
	@Override
	protected void onPause() {
	  super.onPause();
	  // onPause and onResume report the session to MobclickAgent in pairs.
	  MobclickAgent. onPause(this);
		
	}
	
	@Override
	protected void onResume() {
	  super.onResume();
	  MobclickAgent. onResume(this);
		
	}
   
   
   
  
       
    
}
