/*
 * Delivers hand-built SMS broadcasts and checks what TTS_sms says under each toggle setting and
 * for a second message arriving mid-speech. receive builds a PDU and broadcasts it through Phone;
 * Phone.spoken then creates the started service and returns its phrase.
 */
package com.bralenor.incoming.number.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Telephony;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsAnnouncementTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Phone.setUp();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
	}

	/** An SMS-DELIVER PDU with no SMSC, a national sender number and 7-bit text (letters, digits, spaces). */
	private static byte[] pdu(String from, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		out.write(from.length());
		out.write(0x81);
		// An odd digit count is padded with F and each pair is written with its digits swapped, so
		// "5551234" becomes 5551234F and the bytes 0x55, 0x15, 0x32, 0xF4.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00);
		out.write(0x00);
		// Seven fixed bytes fill the next field; no test reads them.
		out.write(new byte[] {0x62, 0x21, 0x61, 0x01, 0x00, 0x00, 0x00}, 0, 7);
		// The length counts characters, not the packed bytes that follow.
		out.write(text.length());
		int bits = 0, acc = 0;
		for (char c : text.toCharArray()) {
			// Each character adds 7 bits above those already held, and whole bytes are written as
			// they fill: for "Hi", H leaves 7 bits, i brings the total to 14, so 0xC8 is written
			// and the 6 bits left, 0x34, come out after the loop.
			acc |= c << bits;
			for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) {
				out.write(acc & 0xff);
			}
		}
		if (bits > 0) {
			out.write(acc);
		}
		return out.toByteArray();
	}

	private void receive(String from, String text) {
		Phone.broadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
				.putExtra("pdus", new Object[] {pdu(from, text)}).putExtra("format", "3gpp"));
	}

	@Test
	public void messageFromAContactIsSpokenWithItsTextOnlyWhenSmsContentIsOn() {
		receive(Phone.ALICE, "Lunch at 12");
		assertEquals("You have a message from Alice and message is Lunch at 12", Phone.spoken(TTS_sms.class));

		// Turning smscontent off leaves only the sender in the phrase.
		prefs.edit().putBoolean("smscontent", false).commit();
		receive(Phone.ALICE, "Lunch at 12");
		assertEquals("You have a message from Alice", Phone.spoken(TTS_sms.class));
		assertTrue(Phone.stoppedItself());
	}

	@Test
	public void messageFromANumberInNoContactIsFromUnknownNumber() {
		receive("5550000", "Hi");
		assertEquals("You have a message from Unknown Number and message is Hi", Phone.spoken(TTS_sms.class));
	}

	@Test
	public void nothingIsSpokenWithSmsAndSmsContentOff() {
		// With both toggles off the service still starts but says nothing.
		prefs.edit().putBoolean("sms", false).putBoolean("smscontent", false).commit();
		receive(Phone.ALICE, "Hi");
		assertNull(Phone.spoken(TTS_sms.class));
	}

	@Test
	public void aSecondMessageWhileTheFirstIsSpokenRestartsTheService() {
		receive(Phone.ALICE, "One");
		// Consumes the first start, so the next queued start is the restart.
		Phone.spoken(TTS_sms.class);
		receive("5550000", "Two");

		// The stop comes from IncomingSms stopping the service before starting it again.
		assertEquals(TTS_sms.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertEquals("You have a message from Unknown Number and message is Two", Phone.spoken(TTS_sms.class));
	}
}
