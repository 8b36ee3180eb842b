/*
 * Service that announces an incoming text. Once the speech engine is ready, it looks the sender up
 * in contacts and speaks the name, adding the message body when smscontent is on, or speaks an
 * unknown-number phrase otherwise. The sender and text come from static fields of IncomingSms, and
 * the service stops itself when the utterance carrying the id finishes.
 */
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

public class TTS_sms extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

	private TextToSpeech mTts;
	private SharedPreferences sharedPref;
	/** Carries the utterance id, without which onUtteranceCompleted is never called. */
	private HashMap<String, String> params = new HashMap<String, String>();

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
			// params is filled only here, after a successful init, and getContactName runs only
			// after it.
			params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sms");
			int result = mTts.setLanguage(Locale.UK);
 
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
			} else {
				// Either toggle being on is enough to announce; both branches make the same call,
				// and smscontent alone decides later whether the body is added.
				if(sharedPref.getBoolean("sms", true)){
					getContactName(IncomingSms.senderNum);
				} 
				else if(sharedPref.getBoolean("smscontent", true)){
					getContactName(IncomingSms.senderNum);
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
		String contactName = "";
		
		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber)); 
		Cursor cursor = this.getContentResolver().query(
				uri,
				new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME },
				null, null, null); 
		while (cursor.moveToNext()) { 
			// contactName is overwritten on each row, so after the loop it holds the last match,
			// or the initial empty literal if nothing matched.
			contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
				if(sharedPref.getBoolean("smscontent", true)){
					mTts.speak("You have a message from "+contactName+" and message is "+IncomingSms.message, TextToSpeech.QUEUE_FLUSH, cursor.isLast() ? params : null);				
				}
				else{
					// The second speak flushes the first, and a flushed utterance with an id would
					// stop the service too, so only the second, for the last contact, carries the id.
					mTts.speak("You have a message from "+contactName, TextToSpeech.QUEUE_FLUSH, null);
					mTts.speak("You have a message from "+contactName, TextToSpeech.QUEUE_FLUSH, cursor.isLast() ? params : null);
				}
		}
		cursor.close();

		
		// With no match, contactName is still the same empty literal it started as, so the
		// identity check holds; an empty message skips the fallback and nothing is spoken.
		if(contactName == "" && !IncomingSms.message.equalsIgnoreCase("")){
			if(sharedPref.getBoolean("smscontent", true)){
				mTts.speak("You have a message from Unknown Number and message is "+IncomingSms.message, TextToSpeech.QUEUE_FLUSH, params);	
			}
			else{
				mTts.speak("You have a message from Unknown Number", TextToSpeech.QUEUE_FLUSH, params);	
			}
		}
	}
}
