/*
 * Posts one daily "today in history" notification and schedules the alarms that trigger it.
 * setAlarms registers a repeating broadcast with the action "repeat" at the saved hour and minute.
 * On boot, onReceive calls setStartAlarm, which re-registers that alarm and adds a one-off "start"
 * broadcast ten minutes later. For any other action, onReceive posts a notification for today
 * unless today's flag already holds the current year. Nothing at all happens while "tongzhi" is
 * "0". The ctx field, set first in onReceive, is shared by the private helpers.
 */
package com.branolia.historyToday;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class alarmreceiver extends BroadcastReceiver {

	/**
	 * Assigned at the start of each onReceive. setStartAlarm and isTodayNotified read it, so they
	 * work only after that assignment.
	 */
	Context ctx;
	@Override
	public void onReceive(Context context, Intent intent) {
		  ctx=context;
		
		  Log.d("test", "started intent:"+intent.getAction());
		
		  String tongzhi=Data.get(context, "tongzhi", "1");
		  if(!tongzhi.equalsIgnoreCase("0")){
				  
			  Calendar c=Calendar.getInstance();
			  // The month is made one-based for the asset folder and the title text, while
			  // getDayID keeps it zero-based.
			  int month=c.get(Calendar.MONTH)+1;
			  int day=c.get(Calendar.DAY_OF_MONTH);
			  
			  if(intent.getAction().equalsIgnoreCase("android.intent.action.BOOT_COMPLETED")){
				   // The boot path only schedules alarms; it posts no notification.
				   setStartAlarm();
			  }else{
				  
				  if(isTodayNotified())
					  Log.d("test", "isTodayNotified return..");
				  else{
					  
					  
					  // The flag is set before the notification is built, so a second alarm on the
					  // same day takes the early return above.
					  // It holds the year, so the date posts again a year later.
					  Data.set(ctx, "day"+Data.getDayID(), ""+c.get(Calendar.YEAR));//update today status
					  
						// info holds "history,births,deaths" counts. For example, "12,3,0" shows
						// the history count and the births part, and leaves out the deaths part
						// because it is 0.
						String info=Data.getDateCounter(ctx, month, day);
						String[] counter=info.split(",");	  
					  String ns = Context.NOTIFICATION_SERVICE;
					  
					  NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
					  int icon = R.drawable.icon;        // icon from resources
					  CharSequence tickerText = "历史上的今天";              // ticker-text
					  long when = System.currentTimeMillis();         // notification time
					  
					  Notification notification = new Notification(icon, tickerText, when);//create the notification
					  
					  CharSequence contentTitle = "查看 "+month+"月"+day+"日 历史上的今天";  // message title
					  CharSequence contentText = counter[0]+"条历史"+
					   (counter[1].equalsIgnoreCase("0")?"":"，"+counter[1]+"位名人诞生")+
					   (counter[2].equalsIgnoreCase("0")?"":"，"+counter[2]+"位名人逝世");  // message text
					  
					  Intent notificationIntent = new Intent(context, historyToday.class);//detail activity
					  notificationIntent.setAction(Data.ACTION);
					  // Request code 0 and no flags. Tapping the notification opens historyToday
					  // with Data.ACTION as its action.
					  PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);
					  notification.setLatestEventInfo(context, contentTitle,contentText, contentIntent);
					  
					  
					  // The id comes from getDayID, so a second post on the same day replaces the
					  // first, while other days use other ids.
					  mNotificationManager.notify(Data.getDayID(), notification);
					  
				  }
			  }
			  
		  }
		  
		
	}
	
	private void setStartAlarm(){
		  setAlarms(ctx);
		  
		  Intent intent=new Intent(ctx,alarmreceiver.class);
		  intent.setAction("start");
		  // Request code 0 and the action "start" keep this PendingIntent apart from the repeating
		  // one built with code 1 in setAlarms.
		  PendingIntent sender=PendingIntent.getBroadcast(ctx, 0, intent, 0);
		  
		  Calendar calendar=Calendar.getInstance();
		  calendar.setTimeInMillis(System.currentTimeMillis());
		  calendar.add(Calendar.SECOND, 10*60);//10 min later
		  
	        AlarmManager alarm=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
	        // RTC does not wake the device; the broadcast arrives once the device is awake after
	        // that time.
	        alarm.set(AlarmManager.RTC,calendar.getTimeInMillis(),sender);	  
	}
	
	public static void setAlarms(Context ctx){
		  Intent intent=new Intent(ctx,alarmreceiver.class);
		  intent.setAction("repeat");
		  // Each call builds the same PendingIntent, so registering it again replaces the earlier
		  // repeating alarm rather than adding another.
		  PendingIntent sender=PendingIntent.getBroadcast(ctx, 1, intent, 0);
		  
		  Calendar calendar=Calendar.getInstance();
		  calendar.setTimeInMillis(System.currentTimeMillis());
		  
		  String shi=Data.get(ctx, "shi", Data.HOUR);	
		  String fen=Data.get(ctx, "fen",Data.MINUTE);
		  
		  Calendar c1=Calendar.getInstance();
		  
		  int mYear=c1.get(Calendar.YEAR);
		  int mMonth=c1.get(Calendar.MONTH);
		  int mDay=c1.get(Calendar.DAY_OF_MONTH);	  
		  
		  
		  // Only the date, hour and minute are replaced; the seconds and milliseconds stay from
		  // the current time.
		  calendar.set(mYear,mMonth,mDay,Integer.valueOf(shi),Integer.valueOf(fen));//hour minute		  
		  long startTime=calendar.getTimeInMillis();
		  long oneDay=1000*60*60*24;
		  
		  // If the saved time has already passed today, the first alarm moves to tomorrow. At
		  // 11:00 with 10:00 saved, it starts at 10:00 the next day; at 09:30, it starts at 10:00
		  // today.
		  if(startTime<c1.getTimeInMillis()){
			  startTime+=oneDay;
			  Log.d("test","startTime += oneDay");  
		  }
		  
		  AlarmManager alarm=(AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);	   
		  alarm.setRepeating(AlarmManager.RTC, startTime, oneDay, sender);		 
	}
	
	
	/**
	 * Removes every notification this app has posted; historyToday calls it when it opens.
	 */
	public static void clearNotifications(Context ctx){
		  String ns = Context.NOTIFICATION_SERVICE;
		  NotificationManager mNotificationManager = (NotificationManager) ctx.getSystemService(ns);	 
		  mNotificationManager.cancelAll();	
	}
	
	/**
	 * Reads the flag that onReceive writes.
	 * It counts only if it holds this year.
	 */
	private boolean isTodayNotified(){
		 String v=Data.get(ctx, "day"+Data.getDayID(), "0");
		 return v.equalsIgnoreCase(""+Calendar.getInstance().get(Calendar.YEAR));
	}
	

}
