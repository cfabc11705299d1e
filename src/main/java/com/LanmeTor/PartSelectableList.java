/*
 * Builds a background picker dialog at bind time from two parallel string arrays, one row per
 * entry with a name, a lock icon and a radio button. Only the first rows, up to the stored
 * "Brojac" count (5 by default), can be chosen. Tapping one saves "optionBackground" and closes
 * the dialog, while tapping a later row shows a locked alert. On dismissal the current choice is
 * passed to the change listener.
 */
package com.LanmeTor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

public class PartSelectableList extends DialogPreference {
	
	//Views
	LinearLayout bgSelectionMain, rbBgRow[];
    /**
     * These view arrays are sized per row in onBindDialogView and stay index-aligned with bgNames.
     */
    TextView tvBg[];
    RadioButton rbBg[];
    String[] bgNames, bgValues;
    ImageView lock[];
	
    //App and data
    Context context;
    /**
     * This runs as a field initializer before the constructor body; onBindDialogView reads the
     * preferences again before use.
     */
    SharedPreferences prefs = getSharedPreferences();
    String selectedBg;
    int numOfUnlockedBgs;
    
	public PartSelectableList(Context oContext, AttributeSet attrs) {
		super(oContext, attrs);
		this.context = oContext;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// With the positive button removed, a choice is made only by tapping a row.
		builder.setPositiveButton(null, null);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		// Pravimo Dialog Box
				
		// Get shared preferences
		this.prefs = this.getSharedPreferences();
		
		// Get Number of bgs that are unlocked
		numOfUnlockedBgs = prefs.getInt("Brojac", 5); // Po default-u bice brojac = 5
		
		// Get bg namres and values 
		bgNames = context.getResources().getStringArray(R.array.optionBackground_names);		
		bgValues = context.getResources().getStringArray(R.array.optionBackground_values);		
				
		// Get selected bg
		selectedBg = prefs.getString("optionBackground", bgValues[0]);
		// Rows come from bgNames; bgValues needs at least as many entries, because
		// updateCheckedButton indexes it by row.
		int numOfRows = bgNames.length;
		
		bgSelectionMain = (LinearLayout)view.findViewById(R.id.bgSelectionMain);
		
		// Create rows
		rbBgRow = new LinearLayout[numOfRows]; // Row LinearLayout to group radio button & text
        rbBg = new RadioButton[numOfRows];
        tvBg  = new TextView[numOfRows];
        lock  = new ImageView[numOfRows];
		
		// LinearLayout Params - Row level
		LinearLayout.LayoutParams paramsLlMain = new LinearLayout.LayoutParams(
	            ViewGroup.LayoutParams.MATCH_PARENT,
	            ViewGroup.LayoutParams.WRAP_CONTENT
	    );
		paramsLlMain.setMargins(20, 5, 20, 5); // sets margins for each row
        paramsLlMain.gravity = Gravity.CENTER;
        
        // TextView params
        LinearLayout.LayoutParams paramsTv = new LinearLayout.LayoutParams(
        		0,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        paramsTv.leftMargin = 5;
        paramsTv.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        paramsTv.weight = 8;
        
        // RadioButton params
        LinearLayout.LayoutParams paramsRb = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.WRAP_CONTENT,
        		LinearLayout.LayoutParams.WRAP_CONTENT
        );
        paramsRb.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        
        // Lock params
        LinearLayout.LayoutParams paramsLock = new LinearLayout.LayoutParams(
        		0, // Width
        		LinearLayout.LayoutParams.WRAP_CONTENT
        );
        paramsLock.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        paramsLock.weight = 2;
        
        // Create OnClickListener for selecting bg
        View.OnClickListener bgOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	try {
            		// The row tag holds its zero-based index, so row 2 stores "bg3". If parsing
            		// fails, the previous selectedBg is still saved.
            		int selectedBgInt = Integer.parseInt( (String) v.getTag() );
            		selectedBg = "bg" + (selectedBgInt + 1);
            	} catch (Exception e) {
            		Log.i("MyWallp", "selectedBg parsing int exception");
            	}
            	
            	updateCheckedButton();
            	
        		SharedPreferences.Editor editor = prefs.edit();
        		editor.putString("optionBackground", selectedBg); // Storing string
                editor.commit();
                
                // dismiss dialog
                getDialog().dismiss();
            }
        };
        
        // Lock alert dialog
        View.OnClickListener lockAlertOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
        		showLockAlert();  
            }
        };
        		
		for (int i = 0; i < numOfRows; i++) {
			
			rbBgRow[i] = new LinearLayout(context);
			rbBgRow[i].setLayoutParams(paramsLlMain);
			rbBgRow[i].setOrientation(LinearLayout.HORIZONTAL);
			// The row takes the clicks; its text and radio button are made non-clickable so taps
			// reach the row listener.
			rbBgRow[i].setClickable(true);
			
			//create display name element
			tvBg[i] = new TextView(context);
			tvBg[i].setTextSize(20);
			tvBg[i].setLayoutParams(paramsTv);
			tvBg[i].setClickable(false);
			tvBg[i].setText(bgNames[i]);
        		
        	// create lock icon
        	lock[i] = new ImageView(context);
        	lock[i].setLayoutParams(paramsLock);
        	lock[i].setImageResource(R.drawable.katanac1);
        	lock[i].setAdjustViewBounds(true);
        	
        	// create radio button
			rbBg[i] = new RadioButton(context);
			rbBg[i].setLayoutParams(paramsRb);
			rbBg[i].setClickable(false);
			
			// With the default count of 5, rows 0 to 4 get a tag and the selecting listener.
			// INVISIBLE keeps the lock's space, so names stay aligned with the locked rows.
			if (i < numOfUnlockedBgs) {
				rbBgRow[i].setTag(""+i);
				rbBgRow[i].setOnClickListener(bgOnClickListener);
				lock[i].setVisibility(View.INVISIBLE);
			} else {
				rbBgRow[i].setOnClickListener(lockAlertOnClickListener);
				// Locked rows have no tag and a disabled radio button, and open only the alert.
				rbBg[i].setEnabled(false);
			}
        		
        	// add display name to row
        	rbBgRow[i].addView(tvBg[i]);
        	rbBgRow[i].addView(lock[i]);
        	rbBgRow[i].addView(rbBg[i]);
        		
        	// add row to screen
        	bgSelectionMain.addView(rbBgRow[i]);
			
		}
		
		// Update checked button
		updateCheckedButton();
		
		super.onBindDialogView(view);
	}
	
	/**
	 * All buttons are cleared first, then only the first case-insensitive match in bgValues is
	 * checked; with no match, none stays checked.
	 */
	void updateCheckedButton() {
		int i;
		for (i = 0; i < rbBg.length; i++) {
			rbBg[i].setChecked(false);
		}
		
		for (i = 0; i < rbBg.length; i++) {
			if (selectedBg.equalsIgnoreCase(bgValues[i])) {
				rbBg[i].setChecked(true);
				break;
			}
		}
	}
	
	private void showLockAlert() {
		// The alert is not cancelable, so it closes only through its single button, whose handler
		// does nothing beyond closing.
		new AlertDialog.Builder(context)
		    .setTitle(context.getString(R.string.alert_background_locked_title))
		    .setMessage(context.getString(R.string.alert_background_locked_message))
		    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) { 
		        }
		     })
		    .setCancelable(false)
		    .setIcon(R.drawable.ic_launcher)
		     .show();
	}
	
	@Override
	public void onDismiss (DialogInterface dialog) {
		// This runs on every dismissal, including back, so the listener gets selectedBg even when
		// nothing new was chosen.
		super.onDismiss(dialog);
		// Sends value to the preference change listener
		callChangeListener(selectedBg);
	}

}
