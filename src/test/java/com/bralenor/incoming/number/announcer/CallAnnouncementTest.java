/*
 * Drives the call announcement under Robolectric: a phone-state broadcast goes through the app's
 * receivers, the repeating alarm that ringing schedules is fired by hand, and the TTS_call service
 * that firing starts is created through Phone so the spoken phrase can be checked. Settings are
 * written to the same "SpeakCallerName" preferences the app reads, always before the broadcast
 * that should use them.
 */
package com.bralenor.incoming.number.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class CallAnnouncementTest {

	private Application app;
	private ShadowAlarmManager alarms;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		prefs = app.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
	}

	private void phoneState(String state, String number) {
		Phone.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
	}

	private void fireAlarm() {
		// Needs an alarm to be scheduled; idling the main looper then delivers what the alarm's
		// pending intent sends.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void ringAndFire(String number) {
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
		fireAlarm();
	}

	@Test
	public void ringingFromAContactRepeatsAndSpeaksTheName() {
		prefs.edit().putInt("DelayInMilliSeconds", 1000).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, Phone.ALICE);

		// The repeat interval is 5000 ms although the delay preference is 1000, so the two values
		// are checked as separate settings.
		assertEquals(5000, alarms.peekNextScheduledAlarm().interval);
		fireAlarm();
		assertEquals("Alice is calling you.", Phone.spoken(TTS_call.class));
		// After the phrase finishes, the service must have stopped itself rather than been stopped
		// by the app.
		assertTrue(Phone.stoppedItself());
	}

	@Test
	public void ringingFromAHiddenNumberSetsNoAlarm() {
		// A number read from a broadcast is never the "" literal itself.
		for (String number : new String[] {null, new String("")}) {
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
			assertNull(number, alarms.peekNextScheduledAlarm());
		}
	}

	@Test
	public void unknownNumberIsAnUnknownAndCallToggleOffSaysNothing() {
		ringAndFire("5550000");
		assertEquals("An UnKnown is calling you.", Phone.spoken(TTS_call.class));

		prefs.edit().putBoolean("call", false).commit();
		ringAndFire(Phone.ALICE);
		// With call off the service is still started, since spoken asserts a queued start, but it
		// says nothing.
		assertNull(Phone.spoken(TTS_call.class));
	}

	@Test
	public void alarmStopsRestartingOnceTheCountPassesRepeatSpeakCount() {
		// With a count of 2 and three firings, only the first two start TTS_call; spoken is never
		// called here, so every start stays queued for the checks below.
		prefs.edit().putInt("RepeatSpeakCount", 2).commit();
		ShadowApplication shadowApp = shadowOf(app);
		ringAndFire(Phone.ALICE);
		fireAlarm();
		fireAlarm();

		assertEquals(TTS_call.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertEquals(TTS_call.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void answeringOrHangingUpCancelsTheAlarmAndStopsSpeaking() {
		for (String state : new String[] {TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
			phoneState(TelephonyManager.EXTRA_STATE_RINGING, Phone.ALICE);
			phoneState(state, Phone.ALICE);

			assertNull(state, alarms.peekNextScheduledAlarm());
			// The static flag is cleared by the state change alone, with no service created in
			// between.
			assertFalse(TTS_call.ringing);
			// Each pass adds one stop request, so the stop queue is read once per state.
			assertEquals(TTS_call.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		}
	}
}
