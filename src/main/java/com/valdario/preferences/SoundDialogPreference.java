package com.valdario.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valdario.LiveWallpaperApplication;
import com.valdario.R;
import com.valdario.helpers.Utils;

import java.util.Random;

/**
 * This class is needed to preload the settings of the selected Sound from previous fragments and
 * fill them into the dialog. This class is also necessary to provide the dialog with data from
 * resource files.
 */

public class SoundDialogPreference extends DialogPreference {
	
	/**
	 * Notified with close() after every dialog dismissal, whether or not the choice was saved.
	 */
	private ISoundDialogListener mListener;
	
	int selectedSoundResId;	
	String selectedSound;
	float volume;
	MediaPlayer mediaPlayer;
	RadioGroup rgSoundSelection;
	RadioButton rbSound1;
	RadioButton rbSound2;
	RadioButton rbSound3;
	RadioButton[] rbSound;
	
	int rbSoundId_1=0;
	int rbSoundId_2=0;
	int rbSoundId_3=0;
	
	/**
	 * This initializer runs before the preference is attached, so the value is read again when the
	 * dialog is bound.
	 */
	SharedPreferences prefs = this.getSharedPreferences();
	Context context;

	InterstitialAd mInterstitialAd;

	public SoundDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initInterstitial();
	}
	public void setListener(ISoundDialogListener listener) {
		this.mListener = listener;
	}

	private void initInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();

		InterstitialAd.load(context, context.getString(R.string.admob_interstital),
				adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							/**
							 * Called when fullscreen content is dismissed.
							 */
							@Override
							public void onAdDismissedFullScreenContent() {
								// Plays the click that was deferred while the ad was up, then
								// loads the next ad, since each interstitial is shown at most
								// once.
								trySound(currentSelectedSoundItem);
								initInterstitial();
							}

							/**
							 * Called when fullscreen content failed to show.
							 */
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// No ad came up: the deferred click plays now.
								trySound(currentSelectedSoundItem);
							}

							/**
							 * Called when fullscreen content is shown.
							 */
							@Override
							public void onAdShowedFullScreenContent() {
								// A shown ad cannot be reused, and the preview is stopped so it
								// does not play under the ad.
								mInterstitialAd = null;
								if(mediaPlayer != null && mediaPlayer.isPlaying()) mediaPlayer.stop();
							}


						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						mInterstitialAd = null;
					}

				});
	}

	@Override
	protected void onBindDialogView(View view) {

		// Re-read here, once the preference is attached, so onDialogClosed writes to the attached
		// preferences.
		prefs = this.getSharedPreferences();		
		volume = prefs.getFloat("volume", 1);
		selectedSound = prefs.getString("optionSound", context.getString(R.string.firstSound));
		selectedSoundResId = R.raw.sound_1;

		rgSoundSelection = (RadioGroup) view.findViewById(R.id.radio_sound_selection);
		View.OnClickListener radioClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// chooseSoundFrequency acts as a percentage. nextInt(100) yields 0..99, so with an
				// interstitial loaded a value of 30 shows it on about 30 of 100 clicks and keeps the
				// click in currentSelectedSoundItem, played when the ad is dismissed.
				if(getContext().getResources().getInteger(R.integer.chooseSoundFrequency)>new Random().nextInt(100) && mInterstitialAd != null) {
					currentSelectedSoundItem = v;
					mInterstitialAd.show((Activity) context);
				} else {
					trySound(v);
				}
			}
		};

		// One button per entry in mapOfSounds. Tags "sound_1".."sound_N" must match its keys for
		// the lookup in updateSelectedSoundResId.
		int length = LiveWallpaperApplication.mapOfSounds.size();
		rbSound = new RadioButton[length];
		for(int i=0;i<length;i++){
			rbSound[i] = new RadioButton(context);
			rbSound[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			rbSound[i].setText(context.getString(R.string.Sound) + " " + (i+1));
			rbSound[i].setTag("sound_"+(i+1));
			rbSound[i].setOnClickListener(radioClickListener);
			rgSoundSelection.addView(rbSound[i]);
			// Valid only after addView, which gives the button RadioGroup layout params.
			RadioGroup.LayoutParams lp = (RadioGroup.LayoutParams) rbSound[i].getLayoutParams();
			lp.leftMargin = Utils.dipToPixels(getContext(), 20);
		}

		updateCheckedButton();
		updateSelectedSoundResId();

		super.onBindDialogView(view);
	}

	void updateCheckedButton(){
		// Clearing first leaves no button checked when the stored name matches no tag. Matching
		// ignores case and stops at the first hit.
		rgSoundSelection.clearCheck();
		for(int i=0; i<rbSound.length; i++){
			if(selectedSound.equalsIgnoreCase((String)rbSound[i].getTag())){
				rbSound[i].setChecked(true);			
				return;
			}
		}
	}

	/**
	 * Leaves selectedSoundResId unchanged when no tag matches, so it keeps R.raw.sound_1 from bind
	 * time.
	 */
	void updateSelectedSoundResId(){
		for(int i=0; i<rbSound.length; i++){
			if(selectedSound.equalsIgnoreCase((String)rbSound[i].getTag())){
				rbSound[i].setChecked(true);
				selectedSoundResId = LiveWallpaperApplication.mapOfSounds.get(rbSound[i].getTag());
				return;
			}
		}
	}

	View currentSelectedSoundItem;
	public void trySound(View v) {
		// The previous player is released before a new one is created, so only one preview plays
		// at a time.
		selectedSound = (String)((RadioButton)v).getTag();
		updateSelectedSoundResId();
		releaseMediaPlayer();
		startMediaPlayer();
	}

	/**
	 * When the user closes the dialog, the sound is saved in the SharedPreferences if the user 
	 * clicks the "OK" button. Independent of this the existing change listeners will be activated.
	 */
	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		// Listeners hear the choice on both OK and cancel. Only OK persists it, with a synchronous
		// commit.
		callChangeListener(selectedSound);

		if(positiveResult){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("optionSound", selectedSound);
			editor.commit();
		}

		releaseMediaPlayer();

		if (mListener != null) mListener.close();
	}

	/**
	 * Plays once, at the volume read from preferences when the dialog was bound.
	 */
	void startMediaPlayer(){
		mediaPlayer = MediaPlayer.create(context, selectedSoundResId);
		mediaPlayer.setVolume(volume, volume);
		mediaPlayer.setLooping(false);
		mediaPlayer.start();
	}

	void releaseMediaPlayer(){
		if(mediaPlayer!=null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
