/*
 * Edits the reminder preferences: whether the daily notification is on ("tongzhi", "1" or "0") and
 * its hour and minute ("shi", "fen"). onCreate fills the checkbox and time picker, defaulting to
 * on and Data.HOUR:Data.MINUTE. saveSetting writes the values back, reschedules the daily alarm so
 * the new time applies at once, and closes the screen.
 */
package com.branolia.historyToday;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TimePicker;

public class Setting extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		String tongzhi=Data.get(this, "tongzhi", "1");		
		String shi=Data.get(this, "shi", Data.HOUR);	
		String fen=Data.get(this, "fen",Data.MINUTE);
		
		Button bt=(Button) findViewById(R.id.save);		
		bt.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				saveSetting();
			}			
		});
		
		CheckBox cb=(CheckBox)findViewById(R.id.tongzhi);
		cb.setChecked(tongzhi.equalsIgnoreCase("1"));		
		
		TimePicker tp=(TimePicker) findViewById(R.id.shijian);
		// The stored values are whole numbers written by saveSetting or the defaults, so
		// Integer.valueOf can parse them.
		tp.setCurrentHour(Integer.valueOf(shi));
		tp.setCurrentMinute(Integer.valueOf(fen));
		
	}
	
	private void saveSetting(){
		
		   CheckBox cb=(CheckBox)findViewById(R.id.tongzhi);
		   Data.set(this, "tongzhi", cb.isChecked()?"1":"0");
		
		   TimePicker tp=(TimePicker) findViewById(R.id.shijian);
		   int h=tp.getCurrentHour();
		   int m=tp.getCurrentMinute();
		   Data.set(this, "shi", h+"");
		   Data.set(this, "fen", m+"");
		   Log.d("test","h="+h+" m="+m);
		   // Must come after the writes, because setAlarms reads shi and fen from preferences. The
		   // alarm is scheduled even when the box is unchecked; onReceive checks the flag when it
		   // fires.
		   alarmreceiver.setAlarms(this);
		   finish();
	}
	
	
}
