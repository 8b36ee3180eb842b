/*
 * Volume screen with three seek bars that set the ring, alarm and notification volumes directly
 * through AudioManager while they are dragged. Each bar is set up by its own method with the same
 * steps: fit the range and position to the stream, then attach a listener that writes that stream.
 * It also loads a banner and two interstitials, one shown on load and one shown when OK is
 * pressed.
 */
package com.bralenor.incoming.number.announcer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class VolumeControl extends Activity {
	
	/**
	 * Reused by all three setup methods, so after onCreate it refers to the notification bar. Each
	 * listener sets its stream from the progress value it receives, not from this field.
	 */
	private SeekBar volumeSeekbar = null; 
    private AudioManager audioManager = null; 
	Button btnOK;
	InterstitialAd interstitialAd;
	AdView adView;
	AdRequest adrequest;
	InterstitialAd backPressInterstitialAd;
	AdRequest backAdRequest;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.volumecontrol);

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
		
		backPressInterstitialAd = new InterstitialAd(this);
		backPressInterstitialAd.setAdUnitId(getResources().getString(R.string.adid));
		backAdRequest = new AdRequest.Builder().build();
		backPressInterstitialAd.loadAd(backAdRequest);
		btnOK = findViewById(R.id.button1);
		
		// Each setup calls setVolumeControlStream, so the last one called wins: the hardware
		// volume keys on this screen adjust the notification stream.
		RingToneControls();
		
		AlarmControls();
	
		NotificationControls();
		
		btnOK.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish only marks the activity to close, so the ad calls after it still run.
				finish();
				backPressInterstitialAd.loadAd(backAdRequest);
				backPressInterstitialAd.show();
			}
		});
	}
	
  @Override
  public void onBackPressed()
  {
	// Default back behavior: closes the screen without showing the back-press ad.
	super.onBackPressed();
  }
	
	private void RingToneControls(){
		setVolumeControlStream(AudioManager.STREAM_RING); 
		  
            try { 
                volumeSeekbar = findViewById(R.id.seekBar_Ringtone);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
                // The bar's range is 0 to the stream's max, one step per volume level; with a max
                // of 7, for example, moving the bar to 3 sets the ring volume to 3.
                volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)); 
                // Progress is set before the listener is attached, so this initial value does not
                // write the volume back.
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
                
  
                volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 

                    @Override 
                    public void onStopTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onStartTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onProgressChanged(SeekBar seekBar, 
                            int progress, boolean fromUser) { 
                        // Flags 0 change the volume without showing the system volume UI or
                        // playing a sound; fromUser is ignored, so any progress change writes.
                        audioManager.setStreamVolume(
                        		AudioManager.STREAM_RING, 
                                progress, 
                                0); 
                    } 
                }); 
            } catch (Exception e) { 
                // A failure here, such as a missing view, leaves this bar without a listener while
                // the other bars are still set up.
                e.printStackTrace(); 
            } 
	}
	
	private void AlarmControls(){
		setVolumeControlStream(AudioManager.STREAM_ALARM); 
		  
            try { 
                volumeSeekbar = findViewById(R.id.seekBar_Alarm);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
                volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)); 
                // Same steps as the ringtone bar, for the alarm stream.
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
                
  
                volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 

                    @Override 
                    public void onStopTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onStartTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onProgressChanged(SeekBar seekBar, 
                            int progress, boolean fromUser) { 
                        audioManager.setStreamVolume(
                        		AudioManager.STREAM_ALARM, 
                                progress, 
                                0); 
                    } 
                }); 
            } catch (Exception e) { 
                e.printStackTrace(); 
            } 
	}
	
	private void NotificationControls(){
		setVolumeControlStream(AudioManager.STREAM_NOTIFICATION); 
		  
            try { 
                volumeSeekbar = findViewById(R.id.seekBar_Notification);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
                volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)); 
                // Same steps again for the notification stream, which is set up last in onCreate.
                volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
                
  
                volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { 

                    @Override 
                    public void onStopTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onStartTrackingTouch(SeekBar seekBar) { 
                    } 

                    @Override 
                    public void onProgressChanged(SeekBar seekBar, 
                            int progress, boolean fromUser) { 
                        audioManager.setStreamVolume(
                        		AudioManager.STREAM_NOTIFICATION, 
                                progress, 
                                0); 
                    } 
                }); 
            } catch (Exception e) { 
                e.printStackTrace(); 
            } 
	}
}
