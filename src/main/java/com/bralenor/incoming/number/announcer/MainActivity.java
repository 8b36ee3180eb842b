/*
 * Main screen: three on/off buttons flip boolean flags in the SpeakCallerName preferences that the
 * speech services read, and three more open the sound picker, the volume screen and the system
 * text-to-speech settings. It also loads a banner and two interstitial ads, one shown as soon as
 * it loads and one kept for the share action. Back opens an options dialog instead of closing, and
 * only its Exit item finishes the activity.
 */
package com.bralenor.incoming.number.announcer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity implements View.OnClickListener {

	private Button btnCall, btnSMS, btnRingtone, btnVolume, btnSMScontent, btnSetting;
	/**
	 * Same file the receivers and speech services read; the keys call, sms and smscontent default
	 * to true when absent.
	 */
	private SharedPreferences sharedPref;
	private SharedPreferences.Editor prefEditor;
	String packageName;
	AlertDialog levelDialog;
	InterstitialAd interstitialAd;
	AdView adView;
	AdRequest adrequest;
	InterstitialAd backPressInterstitialAd;
	AdRequest backAdRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This interstitial shows itself from onAdLoaded, so it appears whenever loading
		// completes, not at a fixed point.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		adrequest = new AdRequest.Builder().build();
		interstitialAd.setAdListener(new AdListener(){
			@Override
			public void onAdLoaded(){
				interstitialAd.show();
			}
		});
		interstitialAd.loadAd(adrequest);

		
		adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		
		// Preloaded here; the share item in the options dialog reloads it with the same request
		// and shows it.
		backPressInterstitialAd = new InterstitialAd(this);
		backPressInterstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		backAdRequest = new AdRequest.Builder().build();
		backPressInterstitialAd.loadAd(backAdRequest);
		sharedPref = getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
		btnSMScontent = findViewById(R.id.btnContentSMS);		
		btnCall = findViewById(R.id.btnCall);
		btnSMS = findViewById(R.id.btnSMS);
		btnRingtone = findViewById(R.id.btnRingtone);
		btnVolume = findViewById(R.id.btnVolume);
		btnSetting = findViewById(R.id.btnSetting);
		
		// Each button's look mirrors its stored flag; a fresh install has no keys, so all three
		// start on.
		if(sharedPref.getBoolean("call", true)){
			btnCall.setBackgroundResource(R.drawable.on);
		}else{
			btnCall.setBackgroundResource(R.drawable.off);
		}
		if(sharedPref.getBoolean("sms", true)){
			btnSMS.setBackgroundResource(R.drawable.on);
		}else{
			btnSMS.setBackgroundResource(R.drawable.off);
		}
		if(sharedPref.getBoolean("smscontent", true)){
			btnSMScontent.setBackgroundResource(R.drawable.on);
		}else{
			btnSMScontent.setBackgroundResource(R.drawable.off);
		}
		
		btnCall.setOnClickListener(this);
		btnSMS.setOnClickListener(this);
		btnSMScontent.setOnClickListener(this);
		
		btnRingtone.setOnClickListener(this);
		btnVolume.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
	}
	
	protected void showOptionsDialog()
	{
		// The dialog passes the tapped index, so this order fixes the branches below: 0 rate, 1
		// more apps, 2 share, 3 exit.
		final CharSequence[] items = {"Rate me five stars", "More Free Apps", "Share Me", "Exit" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setItems(items, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if(item == 0)
				{
					final String appPackageName = getPackageName();
					// getPackageName() from Context or Activity object
					try {
					    // The market scheme needs a store app; without one startActivity throws
					    // ActivityNotFoundException and the web page opens instead.
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
					} catch (ActivityNotFoundException anfe) {
					    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
					}
				}
				else if(item == 1){
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:bralenor")));
					} catch (ActivityNotFoundException e) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:bralenor")));
					}
				}
				else if(item == 2){
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Caller Name Announcer");              
					sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
					startActivity(Intent.createChooser(sharingIntent,"Share via"));
					backPressInterstitialAd.loadAd(backAdRequest);
					backPressInterstitialAd.show();
				}
				else if(item == 3){
					finish();
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	@Override
	public void onBackPressed()
	{
		// Replacing the default means back never closes the screen by itself.
		showOptionsDialog();
	}
	
	@Override
	public void onClick(View v) {
		// Each toggle reads its flag with the same true default used in onCreate, writes the
		// opposite and swaps the drawable. For example, on the first tap after a fresh install,
		// call is missing, so it is read as true, stored as false, and the button shows off.
		// commit writes synchronously, so a service started right after sees the new value.
		if(v.getId() == R.id.btnCall){
			if(sharedPref.getBoolean("call", true)){
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("call", false);
				prefEditor.commit();
				btnCall.setBackgroundResource(R.drawable.off);
			}
			else{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("call", true);
				prefEditor.commit();
				btnCall.setBackgroundResource(R.drawable.on);
			}
		}
		if(v.getId() == R.id.btnSMS){
			if(sharedPref.getBoolean("sms", true)){
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("sms", false);
				prefEditor.commit();
				btnSMS.setBackgroundResource(R.drawable.off);
			}
			else{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("sms", true);
				prefEditor.commit();
				btnSMS.setBackgroundResource(R.drawable.on);
			}

		}
		if(v.getId() == R.id.btnContentSMS){
			if(sharedPref.getBoolean("smscontent", true)){
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("smscontent", false);
				prefEditor.commit();
				btnSMScontent.setBackgroundResource(R.drawable.off);
			}
			else{
				prefEditor = sharedPref.edit();
				prefEditor.putBoolean("smscontent", true);
				prefEditor.commit();
				btnSMScontent.setBackgroundResource(R.drawable.on);
			}

		}
		if(v.getId() == R.id.btnRingtone){
			// The pressed drawable stays while the other screen is open; onResume puts the normal
			// icon back on return.
			btnRingtone.setBackgroundResource(R.drawable.pressed_music);
			startActivity(new Intent(MainActivity.this, EditPreferences.class));
		}
		if(v.getId() == R.id.btnVolume){
			btnVolume.setBackgroundResource(R.drawable.pressed_sound);
			startActivity(new Intent(MainActivity.this, VolumeControl.class));
		}
		if(v.getId() == R.id.btnSetting){
			btnSetting.setBackgroundResource(R.drawable.pressed_settinges);
			Intent intent = new Intent();
			// The system settings action is given as a plain string, and FLAG_ACTIVITY_NEW_TASK
			// opens it in its own task.
			intent.setAction("com.android.settings.TTS_SETTINGS");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		
	}

	@Override
	 protected void onResume() {
	  super.onResume();
	  // Only these three buttons get a pressed look in onClick, so only they are reset here; the
	  // toggles keep their on/off state.
	  btnRingtone.setBackgroundResource(R.drawable.musicicon);
	  btnVolume.setBackgroundResource(R.drawable.soundicon);
	  btnSetting.setBackgroundResource(R.drawable.settinges);
	 }
}
