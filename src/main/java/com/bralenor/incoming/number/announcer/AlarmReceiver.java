/*
 * Each tick of the repeating alarm that MyCallReceiver schedules restarts TTS_call, so the caller
 * is announced again. This continues until the shared repeat counter passes the stored limit.
 */
package com.bralenor.incoming.number.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class AlarmReceiver extends BroadcastReceiver {

	private SharedPreferences sharedPref;
	Intent service_intent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		sharedPref = context.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		service_intent = new Intent(context, TTS_call.class);

		if(MyCallReceiver.countRepeatSpeakingName <= sharedPref.getInt("RepeatSpeakCount", 100)){
			MyCallReceiver.countRepeatSpeakingName++;
	
			// Stopping first forces a fresh TTS_call, whose onCreate and onInit speak the name
			// again.
			context.stopService(service_intent);
			context.startService(service_intent);	 
		}
	    
	  }
	
}
