/*
 * Receives each incoming SMS broadcast, stores its sender and full text in the static fields, then
 * stops and restarts the TTS_sms service, which reads those fields when it is created.
 */
package com.bralenor.incoming.number.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Handles SMS_RECEIVED broadcasts. Keeps the sender and text of the message for TTS_sms and
 * restarts that service so that every new message is spoken.
 */
public class IncomingSms extends BroadcastReceiver {

	/**
	 * Static so that TTS_sms, created later, can read them, as with MyCallReceiver.incomingNumber.
	 */
	static String senderNum;
	static String message;
	Intent service_intent;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Built fresh on every broadcast; the stop and the start that follow must name the same
		// component.
		service_intent = new Intent(context, TTS_sms.class);

		// A long message arrives in several parts of one broadcast; their texts are joined.
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		senderNum = parts[0].getDisplayOriginatingAddress();
		// Reset before joining, because the field is static and would otherwise keep the previous
		// message's text in front of the new one.
		message = "";
		for (SmsMessage part : parts) {
			message += part.getDisplayMessageBody();
		}

		// Stopping first makes the next start run onCreate again, so a message that arrives while
		// the previous one is being spoken is spoken too.
		context.stopService(service_intent);
		context.startService(service_intent);
	}

}
