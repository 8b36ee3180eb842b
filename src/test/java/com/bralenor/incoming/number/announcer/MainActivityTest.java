/*
 * Checks the home screen and the screens it opens under Robolectric: toggles are read from and
 * written to the "SpeakCallerName" preferences and shown by their background drawable, the sound
 * and volume buttons start EditPreferences and VolumeControl, which the tests then build from the
 * started intent, and Back opens a four-item dialog of store, share and exit actions. Started
 * activities are taken from the shadow's queue one at a time, so each click's intent must be read
 * before the next click.
 */
package com.bralenor.incoming.number.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
	}

	/**
	 * Gives the resource id the view's background was created from, so tests compare drawables by
	 * id.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private Intent click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		// Returns the intent the click started, or null if it started none.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void homeScreenShowsEachToggleFromPrefs() {
		// Only sms is stored; the other two toggles have no key yet and must show on, so a missing
		// key counts as on.
		prefs.edit().putBoolean("sms", false).commit();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);

		assertEquals(R.drawable.on, background(activity.findViewById(R.id.btnCall)));
		assertEquals(R.drawable.off, background(activity.findViewById(R.id.btnSMS)));
		assertEquals(R.drawable.on, background(activity.findViewById(R.id.btnContentSMS)));
		assertNotNull(activity.findViewById(R.id.adView));
	}

	@Test
	public void eachToggleFlipsItsPrefAndBackground() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] ids = {R.id.btnCall, R.id.btnSMS, R.id.btnContentSMS};
		String[] keys = {"call", "sms", "smscontent"};
		for (int i = 0; i < ids.length; i++) {
			// The first click turns a default-on toggle off and the second turns it back on,
			// checking both the pref and the image each time.
			click(activity, ids[i]);
			assertFalse(keys[i], prefs.getBoolean(keys[i], true));
			assertEquals(keys[i], R.drawable.off, background(activity.findViewById(ids[i])));
			click(activity, ids[i]);
			assertTrue(keys[i], prefs.getBoolean(keys[i], false));
			assertEquals(keys[i], R.drawable.on, background(activity.findViewById(ids[i])));
		}
	}

	@Test
	public void soundsScreenMakesTheStoredChoicesTheSystemDefaults() {
		Intent started = click(Robolectric.setupActivity(MainActivity.class), R.id.btnRingtone);
		assertEquals(EditPreferences.class.getName(), started.getComponent().getClassName());

		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences chosen = PreferenceManager.getDefaultSharedPreferences(app);
		// A stored ringtone choice plus a preset system alarm sound; no "alarm" preference is
		// stored, so the alarm default must survive untouched.
		chosen.edit().putString("ringtone", "content://media/internal/audio/media/1").commit();
		Uri alarm = Uri.parse("content://media/internal/audio/media/3");
		RingtoneManager.setActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM, alarm);
		ActivityController<EditPreferences> sounds = Robolectric.buildActivity(EditPreferences.class, started).setup();
		assertEquals(RingtoneManager.TYPE_ALARM, ((RingtonePreference) sounds.get().findPreference("alarm")).getRingtoneType());
		// The ringtone default has already been copied by the time the screen is set up.
		assertEquals(Uri.parse("content://media/internal/audio/media/1"),
				RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

		chosen.edit().putString("notification", "content://media/internal/audio/media/2").commit();
		// The notification choice, stored after setup, reaches the system only once the screen
		// pauses.
		sounds.pause();
		assertEquals(Uri.parse("content://media/internal/audio/media/2"),
				RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		assertEquals("no alarm sound chosen", alarm, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void volumeScreenSetsEachStreamAndOkClosesIt() {
		Intent started = click(Robolectric.setupActivity(MainActivity.class), R.id.btnVolume);
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int[] bars = {R.id.seekBar_Ringtone, R.id.seekBar_Alarm, R.id.seekBar_Notification};
		int[] streams = {AudioManager.STREAM_RING, AudioManager.STREAM_ALARM, AudioManager.STREAM_NOTIFICATION};
		for (int stream : streams) {
			// Volumes are set before the activity is built, so the bars must start from the stream
			// levels rather than a fixed value.
			audio.setStreamVolume(stream, 2, 0);
		}
		VolumeControl volume = Robolectric.buildActivity(VolumeControl.class, started).setup().get();

		for (int i = 0; i < bars.length; i++) {
			SeekBar bar = volume.findViewById(bars[i]);
			assertEquals(2, bar.getProgress());
			// Moving the bars to 3, 4 and 5 in turn sets each stream at once, without pressing OK.
			bar.setProgress(3 + i);
			assertEquals(3 + i, audio.getStreamVolume(streams[i]));
		}
		volume.findViewById(R.id.button1).performClick();
		assertTrue(volume.isFinishing());
	}

	@Test
	public void speechSettingsStartInANewTaskAndImagesComeBackOnReturn() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Intent started = click(activity, R.id.btnSetting);

		assertEquals("com.android.settings.TTS_SETTINGS", started.getAction());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
		// Clicking swaps in the pressed image, which stays until the activity resumes.
		assertEquals(R.drawable.pressed_settinges, background(activity.findViewById(R.id.btnSetting)));
		click(activity, R.id.btnRingtone);
		click(activity, R.id.btnVolume);
		// Pausing and resuming after all three clicks restores every normal image.
		controller.pause().resume();
		assertEquals(R.drawable.settinges, background(activity.findViewById(R.id.btnSetting)));
		assertEquals(R.drawable.musicicon, background(activity.findViewById(R.id.btnRingtone)));
		assertEquals(R.drawable.soundicon, background(activity.findViewById(R.id.btnVolume)));
	}

	private Intent chooseOnBack(MainActivity activity, int item) {
		activity.onBackPressed();
		// Each Back press shows a new dialog, so the latest one is the dialog just opened.
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(4, dialog.getItems().length);
		dialog.clickOnItem(item);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void backShowsTheOptionsAndEachDoesItsPart() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		String id = activity.getPackageName();
		assertEquals(Uri.parse("market://details?id=" + id), chooseOnBack(activity, 0).getData());
		assertEquals(Uri.parse("market://search?q=pub:bralenor"), chooseOnBack(activity, 1).getData());
		// The share item starts a chooser whose EXTRA_INTENT holds the plain-text share carrying
		// the web store link.
		Intent share = chooseOnBack(activity, 2).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertEquals("https://play.google.com/store/apps/details?id=" + id, share.getStringExtra(Intent.EXTRA_TEXT));
		// The last item starts no activity; it finishes the home screen instead.
		chooseOnBack(activity, 3);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withoutAStoreRateMeOpensTheBrowser() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the http store link resolves, to a fake browser.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With activity checks on, starting an intent that no activity resolves throws, so the
		// market link fails and the app must fall back to the web link.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

		assertEquals(web, chooseOnBack(activity, 0).getData());
	}
}
