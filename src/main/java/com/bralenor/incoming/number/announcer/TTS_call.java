package com.bralenor.incoming.number.announcer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

/**
 * Started once per announcement. When text-to-speech is ready it looks up the caller in contacts
 * and speaks the name, or an unknown-caller phrase.
 */
public class TTS_call extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech mTts;
	private SharedPreferences sharedPref;
	/** Carries the utterance id, without which onUtteranceCompleted is never called. */
	private HashMap<String, String> params = new HashMap<String, String>();
	/**
	 * Set by MyCallReceiver: true while the phone rings, false once it goes idle or off-hook.
	 */
	static boolean ringing = true;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}	
	
	@Override
	public void onCreate() {

		mTts = new TextToSpeech(this, this);
		sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			mTts.setOnUtteranceCompletedListener(this);
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "call");
			// Nothing is spoken if UK English is missing or unsupported, or if call announcements
			// are turned off.
			int result = mTts.setLanguage(Locale.UK);
 
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				if(sharedPref.getBoolean("call", true)){
					getContactName(MyCallReceiver.incomingNumber);
				}
			}
		}
	}
	
	@Override
	public void onUtteranceCompleted(String uttId) {
		
			this.stopSelf();
	}
	
	@Override
	public void onDestroy() {
	    if (mTts != null) {
	        mTts.stop();
	        mTts.shutdown();
	    }
	    super.onDestroy();
	}

	public void getContactName(String phoneNumber) {  
		String contactName;
		boolean contactFound=false;

		try {
			Uri uri = Uri.withAppendedPath(
					ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
					Uri.encode(phoneNumber)); 
			Cursor cursor = this.getContentResolver().query(
					uri,
					new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME }, 
					null, null, null); 
			// Each matching contact is spoken with QUEUE_FLUSH, which drops anything still queued,
			// so with several matches the last name wins. Only the last carries the utterance id: a
			// flushed utterance counts as completed too and would stop the service.
			while (cursor.moveToNext()) { 
				contactFound=true;
				contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if(!ringing){
					this.stopService(new Intent(TTS_call.this, TTS_call.class));
				}
				mTts.speak(contactName+" is calling you.", TextToSpeech.QUEUE_FLUSH, cursor.isLast() ? params : null);
			}
			cursor.close();
		} catch (Exception e) {
		}
		// contactFound stays false when no contact matched or the lookup threw, so an empty number
		// says nothing and any other unmatched number gets the unknown phrase.
		if(!phoneNumber.equalsIgnoreCase("") && !contactFound){
			if(!ringing){
				this.stopService(new Intent(TTS_call.this, TTS_call.class));
			}
			mTts.speak("An UnKnown is calling you.", TextToSpeech.QUEUE_FLUSH, params);
		}
	}
}
