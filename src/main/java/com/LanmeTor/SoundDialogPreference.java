package com.LanmeTor;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Lets the user preview and choose one of three sounds, stored under "optionSound".
 */
public class SoundDialogPreference extends DialogPreference {
	RadioGroup rgSoundSelection;
	int rbSoundId_1 = 0;  // By the way Resource ID's created here cannot be used in XML files
	int rbSoundId_2 = 0;
	int rbSoundId_3 = 0;
	// Three sound radiobuttons defined into XML file
	RadioButton rbSound1;
	RadioButton rbSound2;
	RadioButton rbSound3;
	String selectedSound;
	int selectedSoundResId;
	
	float volume;
	MediaPlayer mediaPlayer;
	
	// We must have app's prefrences and context
	    Context context;
	    /**
	     * Reassigned in onBindDialogView before any use.
	     */
	    SharedPreferences prefs = getSharedPreferences();
	
	public SoundDialogPreference(Context oContext, AttributeSet attrs) {
		super(oContext, attrs);
		this.context = oContext;
	}
	
	@Override
	protected void onBindDialogView(View view) {
		// Pravimo Dialog Box
				
		// Gets the volume that will be used to test the chosen sound
		// Also the default one for further it's change if you like
		// Uses in side MediaPlayer method SetVolume, if you want to see
		this.prefs = this.getSharedPreferences();
		// Volume 0 to 1 as saved by VolumeDialogPreference; used for the preview.
		volume = prefs.getFloat("volume", 1); //1 - default value
		
		// Here we read stored string that defines currently selected sound
		selectedSound = prefs.getString("optionSound", context.getString(R.string.firstSound));
		// Default sound resource id
		selectedSoundResId = R.raw.sound_1;
		
		// Getting radiobutton group, the LinearLayout that is ancestor for three RadioButtons
		rgSoundSelection = (RadioGroup)view.findViewById(R.id.radio_sound_selection);
		// Get IDs of three radiobuttons
		rbSoundId_1 = R.id.radio_sound_1;
		rbSoundId_2 = R.id.radio_sound_2;
		rbSoundId_3 = R.id.radio_sound_3;
		// Get radiobuttons by their IDs 
		rbSound1 = (RadioButton)rgSoundSelection.findViewById(rbSoundId_1);
		rbSound2 = (RadioButton)rgSoundSelection.findViewById(rbSoundId_2);
		rbSound3 = (RadioButton)rgSoundSelection.findViewById(rbSoundId_3);
		// and set the OnClickListener for every one of them
		View.OnClickListener trySoundOnClickListener = new View.OnClickListener() {
               @Override
               public void onClick(View v) {
            	   trySound(v);
            	}
        };
		rbSound1.setOnClickListener( trySoundOnClickListener );
		rbSound2.setOnClickListener( trySoundOnClickListener );
		rbSound3.setOnClickListener( trySoundOnClickListener );
		
		// update the selected RadioButton
		updateCheckedButton();
		
		// update the selectedSoundResId to be used in MediaPlayer
		updateSelectedSoundResId();
		
		super.onBindDialogView(view);
	}
	
	void updateCheckedButton() {
		
		// We do not want that any radiobutton selected at the time of creation of DialogPreference
		rgSoundSelection.clearCheck();
		
		// So, while there's no any radiobutton checked, we check only based on selectedSound
		if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_1_value))) {
			rbSound1.setChecked(true);
		} else if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_2_value))) {
			rbSound2.setChecked(true);
		} else if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_3_value))) {
			rbSound3.setChecked(true);
		}
		
	}
	
	/**
	 * A value matching none of the three keeps the previous resource id.
	 */
	void updateSelectedSoundResId() {
		// Huge which sound is selected = which sound resource if must be used in MediaPlayer
		if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_1_value))) {
			selectedSoundResId = R.raw.sound_1;
		} else if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_2_value))) {
			selectedSoundResId = R.raw.sound_2;
		} else if (selectedSound.equalsIgnoreCase(context.getString(R.string.sound_3_value))) {
			selectedSoundResId = R.raw.sound_3;
		}
	}
	
	public void trySound(View view) {
		// The tag must be one of the three sound values, or the previous resource is played.
		selectedSound = (String) ((RadioButton) view).getTag(); // The tag are one from the next:
		// @string/sound_1_value		@string/sound_2_value		and		@string/sound_3_value
		
		// Now let's go to play selected sound, at least to try it in this life =)
		updateSelectedSoundResId(); // so, let's get the selected sound resource
		// Released first so only one preview plays at a time.
		releaseMediaPlayer(); // nullifies the current MediaPlayer, if any instantiated
		startMediaPlayer(); // creates new MediaPlayer object using the selected sound resource and plays it
		
	}
	
	@Override
	protected void onDialogClosed (boolean positiveResult) {
		// The listener gets the last tapped sound even on cancel; only a positive result is
		// stored.
		super.onDialogClosed(positiveResult);
		
		// Sends the selected value to the preference change listener
		callChangeListener(selectedSound);
		
		if (positiveResult) {
			// User have made one of selections then it will be set as the default one for WaterfallLiveWallpaper
    		SharedPreferences.Editor editor = prefs.edit();
    		editor.putString("optionSound", selectedSound); // Storing up string
    		editor.commit();
		} // else just reset everything - just call the releaseMediaPlayer below
		
		releaseMediaPlayer();
	}
	
	//   startMediaPlayer and releaseMediaPlayer methods are just a good way 
	//   to play any sound and stop when you want or you can't play
	//   both methods are necessary 	
	void startMediaPlayer() {
		
		this.mediaPlayer = MediaPlayer.create(context, selectedSoundResId);
		this.mediaPlayer.setVolume(this.volume, this.volume);
		// The preview plays once; VolumeDialogPreference loops instead.
		this.mediaPlayer.setLooping(false);
		this.mediaPlayer.start();
	}
	
	// Releases the current MediaPlayer, if any
	void releaseMediaPlayer() {
		// Safe to call repeatedly. Nulling the field makes the next start create a new player.
		if (this.mediaPlayer != null) {
			// Reset and release the MediaPlayer instance
			this.mediaPlayer.reset();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}
	
}
