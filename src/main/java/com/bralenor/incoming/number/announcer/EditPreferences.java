/*
 * Shows a preference screen loaded from an XML resource and copies three chosen sounds into the
 * system's default ringtone, notification and alarm sounds. The sounds are stored in the default
 * shared preferences under the keys ringtone, notification and alarm. The copy runs on both resume
 * and pause, and each sound is copied only when its key exists.
 */
package com.bralenor.incoming.number.announcer;

import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class EditPreferences extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The preference screen writes to the default shared preferences, not to the
		// SpeakCallerName file that the rest of the app reads, which is why onResume and onPause
		// look the sounds up there.
		addPreferencesFromResource(R.xml.preferences);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        
        // The three stored choices are applied here and again in onPause, so a sound picked on
        // this screen reaches the system before the user leaves it. A sound not chosen yet
        // leaves the system default as it is.
        Uri notification = Uri.parse(mPrefs.getString("ringtone", "<unset>"));
        if (mPrefs.contains("ringtone")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_RINGTONE, notification);
        }
        
        notification = Uri.parse(mPrefs.getString("notification", "<unset>"));
        if (mPrefs.contains("notification")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION, notification);
        }
        
        notification = Uri.parse(mPrefs.getString("alarm", "<unset>"));
        if (mPrefs.contains("alarm")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_ALARM, notification);
        }
        

    }

    @Override
    protected void onPause() {
        // Pause runs as the user leaves, so a sound picked just before leaving is pushed to the
        // system here; the steps match onResume.
        super.onPause();
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        Uri notification = Uri.parse(mPrefs.getString("ringtone", "<unset>"));
        // The parse above runs even when the key is missing, but the placeholder Uri it makes is
        // only used inside this check, so it never reaches the system.
        if (mPrefs.contains("ringtone")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_RINGTONE, notification);
        }
        
        notification = Uri.parse(mPrefs.getString("notification", "<unset>"));
        if (mPrefs.contains("notification")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_NOTIFICATION, notification);
        }
        
        notification = Uri.parse(mPrefs.getString("alarm", "<unset>"));
        if (mPrefs.contains("alarm")) {
            RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                    RingtoneManager.TYPE_ALARM, notification);
        }
    }
}
