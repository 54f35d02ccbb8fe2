/*
 * Dialog for choosing a minute count from three digit pickers: hundreds, tens and units, giving 0
 * to 999. The last chosen value is kept in the "MyPrefs" preferences under MINUTES_TO_SET_PREF and
 * loaded back into the pickers when the dialog opens. OK stores the value, passes it as a string
 * to StartActivity.onFinishEditDialog and dismisses the dialog. When the units or tens picker
 * rolls from 9 to 0, the carry is added to the next digit up.
 */
package com.evtevia.gsmzasuka.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.activity.StartActivity;

import net.simonvt.numberpicker.NumberPicker;

public class TimeDialogFragment extends DialogFragment implements
		View.OnClickListener, NumberPicker.OnValueChangeListener {
	NumberPicker numberPicker;
	NumberPicker numberPicker_ten;
	NumberPicker numberPicker_hundred;
	Button btn_ok;
	ImageButton img_button_up;
	ImageButton img_button_down;
	EditText edit_text_time;
	private static String TAG = "Time dialog fragment";
	SharedPreferences prefs;
	protected SharedPreferences.Editor editor;
	/**
	 * The preferences and the editor are only set up in onCreateDialog, so onClick relies on that
	 * method having run first.
	 */
	private static final String MyPREFERENCES = "MyPrefs";
	public static final String MINUTES_TO_SET_PREF = "MINUTES_TO_SET_PREF";
	StartActivity activity;
	View rootView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		activity = (StartActivity) getActivity();
		prefs = getActivity().getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);
		editor = prefs.edit();

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		rootView = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_time_layout, null);

		btn_ok = (Button) rootView.findViewById(R.id.btn_ok);

		numberPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker);
		numberPicker_ten = (NumberPicker) rootView
				.findViewById(R.id.numberPicker_ten);
		numberPicker_hundred = (NumberPicker) rootView
				.findViewById(R.id.numberPicker_hundred);

		// Blocking descendant focus and making the pickers non-focusable keeps their child views
		// from taking focus.
		numberPicker.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_ten.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		numberPicker_hundred.setDescendantFocusability(
				NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		numberPicker.setFocusable(false);
		numberPicker_hundred.setFocusable(false);
		numberPicker_ten.setFocusable(false);

		numberPicker.setOnValueChangedListener(this);
		numberPicker_ten.setOnValueChangedListener(this);
		numberPicker_hundred.setOnValueChangedListener(this);

		// Redraws all three pickers whenever the units picker's scroll state changes.
		numberPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				// scrollState is one of OnScrollListener.SCROLL_STATE_IDLE etc
				numberPicker.invalidate();
				numberPicker_ten.invalidate();
				numberPicker_hundred.invalidate();
				numberPicker.refreshDrawableState();
			}
		});

		// Each picker holds one decimal digit from 0 to 9.
		numberPicker.setMaxValue(9);
		numberPicker.setMinValue(0);

		numberPicker_hundred.setMaxValue(9);
		numberPicker_hundred.setMinValue(0);

		numberPicker_ten.setMaxValue(9);
		numberPicker_ten.setMinValue(0);
		// A stored 0 is skipped because the pickers already start at their minimum of 0.
		int minutesToSet = prefs.getInt(MINUTES_TO_SET_PREF, 0);
		if (minutesToSet != 0) {
			setNumberPickers(minutesToSet);
		}

		btn_ok.setOnClickListener(this);

		builder.setView(rootView);

		return builder.create();
	}

	@Override
	public void onClick(View v) {
		// The value is read again for the callback; the pickers are unchanged in between, so both
		// reads agree.
		int minutes = getPickersValue();
		editor.putInt(MINUTES_TO_SET_PREF, minutes);
		editor.commit();

		StartActivity activity = (StartActivity) getActivity();
		// The value is passed as a decimal string, e.g. 125 becomes "125".
		activity.onFinishEditDialog(String.valueOf(getPickersValue()));
		
		dismiss();

	}

	/**
	 * Splits value into digits. Example: for 347 the hundreds digit is 347/100 = 3, the tens digit
	 * is (347 - 300 - 7)/10 = 4 and the units digit is 347 % 10 = 7.
	 */
	private void setNumberPickers(int value) {
		numberPicker_hundred.setValue(value / 100);
		numberPicker_ten.setValue((value - value / 100 * 100 - (value % 10)) / 10);
		numberPicker.setValue(value % 10);
		Log.i(TAG, "pickers setted");
	}

	
	/**
	 * Inverse of setNumberPickers: for digits 3, 4 and 7 it returns 300 + 40 + 7 = 347.
	 */
	private int getPickersValue() {
		return numberPicker_hundred.getValue() * 100
				+ numberPicker_ten.getValue() * 10 + numberPicker.getValue();
	}



	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		picker.performClick();
		// Carries only on an upward roll from 9 to 0, not on 0 to 9. Example: at 129 the units
		// roll to 0, the pickers read 120, and 120 + 10 = 130. At 190 the tens roll to 0, the
		// pickers read 100, and 100 + 100 = 200. The hundreds picker has no carry.
		if ((oldVal == 9) && (newVal == 0)) {
			if (picker == numberPicker) {
				setNumberPickers(getPickersValue() + 10);
			} else if (picker == numberPicker_ten) {
				setNumberPickers(getPickersValue() + 100);
			}

		}

	}

}
