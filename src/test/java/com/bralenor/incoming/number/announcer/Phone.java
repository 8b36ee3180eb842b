/*
 * Provides the doubles the announcement tests share: a contacts provider that knows one number and
 * a UK-English speech engine, plus helpers that deliver a broadcast, create the service the app
 * started and report what it said. spoken must run before stoppedItself, which checks the service
 * spoken stored.
 */
package com.bralenor.incoming.number.announcer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The phone's parts that the host plays in tests: contacts and the speech engine. */
class Phone {

	static final String ALICE = "5551234";
	/**
	 * Set by spoken and read by stoppedItself; null until spoken has run.
	 */
	static Service lastService;

	/** Gives the phone one contact, Alice, and a speech engine that has UK English. */
	static void setUp() {
		// Registered under the contacts authority so the app's name lookups reach Contacts instead
		// of the system.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
	}

	static void broadcast(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling runs the receivers before returning, so callers can check effects straight after.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Creates the service that the app last started, as the system would, lets it speak and
	 * returns what was heard last (each phrase is spoken with QUEUE_FLUSH), or null.
	 */
	static String spoken(Class<? extends Service> service) {
		// Takes the next queued start, so each call consumes one; with none queued this fails.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		lastService = Robolectric.buildService(service, started).create().get();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Reports a ready engine to the listener the service gave, which lets it speak.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return shadowOf(tts).getLastSpokenText();
	}

	/** Lets the engine finish speaking and tells whether the last service then stopped itself. */
	static boolean stoppedItself() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(lastService).isStoppedBySelf();
	}

	public static class Contacts extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The last path segment is the looked-up number; only ALICE gets a row, which fills a
			// one-column projection, and any other number gets an empty cursor.
			if (uri.getLastPathSegment().equals(ALICE)) {
				cursor.addRow(new Object[] {"Alice"});
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
