/*
 * Reacts to phone state broadcasts. On ringing with a number, it stores the number for TTS_call
 * and starts a repeating alarm whose AlarmReceiver ticks restart the announcement. On idle or
 * off-hook, it cancels that alarm, clears the ringing flag and stops TTS_call. The static number
 * and counter are the state it shares with TTS_call and AlarmReceiver.
 */
package com.bralenor.incoming.number.announcer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class MyCallReceiver extends BroadcastReceiver {

	private SharedPreferences sharedPref;
	Context ctx;
	/**
	 * Static so TTS_call can read the number of the current call; each broadcast overwrites it.
	 */
	static String incomingNumber;
	/**
	 * Read and incremented by AlarmReceiver to cap how many times the name is repeated.
	 */
	static int countRepeatSpeakingName = 1;
	Intent service_intent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		service_intent = new Intent(context, TTS_call.class);
	
		// Reset on every broadcast, so each new call state starts the repeat count again.
		countRepeatSpeakingName  = 1;
		String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// -1 marks an unknown state so that it matches no case below
		int state = -1;
		if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
		    state = TelephonyManager.CALL_STATE_IDLE;
		 }
		else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
		     state = TelephonyManager.CALL_STATE_OFFHOOK;
		 }
		else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
		     state = TelephonyManager.CALL_STATE_RINGING;
		 }

		switch(state){
		  case TelephonyManager.CALL_STATE_RINGING:
		     incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		     if(incomingNumber == null || incomingNumber.equals("")){
		    	 context.stopService(service_intent);
		     }
		     else{
		    	 // TTS_call keeps speaking while ringing is true; the idle and off-hook
		    	 // branches set it to false.
		    	 TTS_call.ringing = true;
		    	 
				 Intent myIntent = new Intent(context, AlarmReceiver.class);			
				 // Uses the same target and request code 0 as the idle and off-hook branches, so
				 // the PendingIntent built there matches this one and cancel removes this alarm.
				 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);

				 AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				 int interval;
				 // The period is the stored delay plus 4000 ms: the default delay of 0 repeats
				 // about every 4 s, and a delay of 2000 about every 6 s. The alarm is inexact, so
				 // the system may shift ticks.
				 interval = (sharedPref.getInt("DelayInMilliSeconds", 0) + 4000);
				 
				 // The first trigger is now, so the first announcement follows the ring almost at
				 // once.
				 manager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				     interval , pendingIntent);
		     } 
		     break;
		 
		  case TelephonyManager.CALL_STATE_IDLE:
		     {
		    	 incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				     if(incomingNumber == ""){
				    	 context.stopService(service_intent);
				     }
				     else{
					     AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);			  
					     Intent myIntent = new Intent(context, AlarmReceiver.class);			
						 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
						 manager.cancel(pendingIntent);
						 
						 TTS_call.ringing = false;
						 context.stopService(service_intent);
				     }
		      break;
		     }
		  case TelephonyManager.CALL_STATE_OFFHOOK:
		      {
		    	  incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				     if(incomingNumber == ""){
				    	 context.stopService(service_intent);
				     }
				     else{
				    	 TTS_call.ringing = false;

					     AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);			  
					     Intent myIntent = new Intent(context, AlarmReceiver.class);			
						 PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
						 manager.cancel(pendingIntent);
						 
						 context.stopService(service_intent);
				     }
		    	  
		    	  break;
		      }
		 }
		 // Any state string other than the three known ones clears the stored number and stops
		 // speech.
		 if(!stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)&&!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)&&!stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
			 incomingNumber="";
			 context.stopService(service_intent);
		 }
		
	}
	
}
