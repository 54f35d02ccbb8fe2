/*
 * Shows the controlling tab, whose buttons send fixed command texts by SMS or place calls through
 * BaseFragment's sendSms and call, and only on a long press. It also offers a seek bar for a
 * target temperature and a minutes field for timed switch-on. onCreate builds the one long-click
 * listener, and onCreateView attaches it, so onCreate must run first. The seek position is saved
 * to preferences on every change and restored when the view is built. The minutes arrive from
 * TimeDialogFragment through StartActivity.onFinishEditDialog.
 */
package com.evtevia.gsmzasuka.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.activity.StartActivity;

public class ControllingFragment extends BaseFragment{

	private static final String TAG = "controlling fragment";
	// attributes
	FrameLayout frame_layout_re_on_for;
	TextView txv_start_for;
	TextView txv_minutes_text_controlling;
	TextView txv_minutes_controlling_fragment;
	TextView textViewCurrentTemp;
	/**
	 * When it holds text at onCreateView time, that text replaces the shown minutes and is
	 * cleared. Otherwise the temperature label is set from the preferences.
	 */
	String minutes_layout_not_avaiable = "";
	View rootView;
	SeekBar seekBar;

	Button btn_re_on ;
	Button btn_re_off;
	Button btn_stav ;
	Button btn_temperature ;
	Button btn_re_on_for_time ;
	Button btn_reset ;
	Button btn_restart ;
	Button btn_eavesdropping ;
	Button btn_dropp_call ;

	/**
	 * One listener serves all the command buttons and tells them apart by object identity.
	 */
	View.OnLongClickListener controllingFragmentListener;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.i(TAG, "onCreate");
		// Registered before super.onCreate, which then also stores this fragment as the activity's
		// baseFragment, so both fields point here.
		StartActivity activity = (StartActivity) getActivity ();
        activity.controllingFragment = this;
        super.onCreate(savedInstanceState);

        controllingFragmentListener = new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!(v == btn_dropp_call || v == btn_eavesdropping)) {
                    editor.putBoolean(CONTROLLING_CLICKED, true);
                    editor.commit();
                }
                Log.i(TAG, " clicked");

                if (v == btn_stav) {
                    sendSms(getActivity(),
                            getString(R.string.sms_info));
                } else if (v == btn_re_on) {
                    sendSms(getActivity(),
                            getString(R.string.sms_re_on));
                } else if (v == btn_re_off) {
                    sendSms(getActivity(),
                            getString(R.string.sms_re_off));
                } else if (v == btn_re_on_for_time) {

                    // take the number of minutes; without one, ask for it in a dialog
                    String minutes_text = txv_minutes_controlling_fragment.getText()
                            .toString();
                    String minutes_controlling_fragment = "";
                    // With no minutes it opens the dialog and returns false, so the long press is
                    // not consumed and nothing is sent.
                    if (minutes_text.equals("")) {
                        TimeDialogFragment dialog = new TimeDialogFragment();
                        dialog.show(getActivity().getSupportFragmentManager(), "tag");
                        return false;
                    } else {

                        minutes_controlling_fragment = txv_minutes_controlling_fragment
                                .getText().toString();
                    }
                    // Text that does not parse as an int, such as "abc", ends the press without
                    // sending.
                    if (!tryParseInt(minutes_controlling_fragment)) {
                        return false;

                    }
                    // pad the minutes to three digits
                    if (minutes_controlling_fragment.length() == 1) {
                        minutes_controlling_fragment = "00"
                                + minutes_controlling_fragment;
                    } else if (minutes_controlling_fragment.length() == 2) {
                        minutes_controlling_fragment = "0"
                                + minutes_controlling_fragment;
                    }
                    Log.i(TAG, "start for : " + minutes_controlling_fragment);

                    // send sms
                    sendSms(
                            getActivity(),
                            getString(R.string.sms_re_on)
                                    + " " + minutes_controlling_fragment);
                } else if (v == btn_restart) {
                    sendSms(getActivity(),
                            getString(R.string.sms_restart));
                } else if (v == btn_temperature) {
                    String temperature_to_push;
                    // Progress runs from 0 to 36, so temperatures 3 to 9 get a leading zero:
                    // progress 4 sends "07", and progress 7 sends "10".
                    if (seekBar.getProgress() < 7) {
                        temperature_to_push = "0" + String.valueOf(seekBar.getProgress() + MIN_TEMPERATURE);
                    } else {
                        temperature_to_push = String.valueOf(seekBar.getProgress() + MIN_TEMPERATURE);

                    }
                    sendSms(
                            getActivity(),
                            getString(R.string.sms_temperature)
                                    + " " + temperature_to_push);
                } else if (v == btn_dropp_call) {
                    // The ringing notice appears only for a valid number, while call() still runs
                    // and shows its own length message otherwise.
                    if (verifyNumber()) {
                        showMessage(getActivity().getString(R.string.after)
                                        + " " + NUMBER_OF_RINGING
                                        + " "
                                        + getActivity().getString(
                                        R.string.ringings_end_call));

                    }
                    call();

                } else if (v == btn_eavesdropping) {
                    call();
                }

                // Returning true consumes the long press.
                return true;
            }



        };
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		Log.i(TAG, "onCreateView()");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		rootView = inflater.inflate(R.layout.controlling_fragment_layout, container, false);

		// button definition
		btn_re_on = (Button) rootView.findViewById(R.id.btn_re_on);
		btn_re_off = (Button)rootView.findViewById(R.id.btn_re_off);
		btn_stav = (Button)rootView.findViewById(R.id.btn_stav);
		btn_temperature = (Button)rootView.findViewById(R.id.btn_temperature);
		btn_re_on_for_time = (Button)rootView.findViewById(R.id.btn_re_on_for_time);
		btn_restart = (Button)rootView.findViewById(R.id.btn_restart);
        btn_dropp_call = (Button)rootView.findViewById(R.id.btn_drop_call);
        btn_eavesdropping = (Button)rootView.findViewById(R.id.btn_eavesdropping);

		//text views
		txv_start_for = (TextView)rootView.findViewById(R.id.txv_start_for);
		txv_minutes_text_controlling = (TextView)rootView.findViewById(R.id.txv_minutes_text);

		frame_layout_re_on_for = (FrameLayout)rootView.findViewById(R.id.frame_layout_re_on_for);
		
		
		// add on long click listener
		
		btn_re_on.setOnLongClickListener(controllingFragmentListener);
		// Commands respond only to a long press; a plain tap on these buttons has no handler.
		btn_re_off.setOnLongClickListener(controllingFragmentListener);
		btn_stav.setOnLongClickListener(controllingFragmentListener);
		btn_temperature.setOnLongClickListener(controllingFragmentListener);
		btn_re_on_for_time.setOnLongClickListener(controllingFragmentListener);
		btn_restart.setOnLongClickListener(controllingFragmentListener);
		btn_dropp_call.setOnLongClickListener(controllingFragmentListener);
		btn_eavesdropping.setOnLongClickListener(controllingFragmentListener);
		
		
		// A tap on the minutes area clears text that does not parse and stops, so the next tap,
		// now on an empty field, opens the dialog. Empty or numeric text opens the dialog at once.
		frame_layout_re_on_for.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				String txv_text = txv_minutes_controlling_fragment.getText().toString();
				if(!txv_text.equals("")){
					if(tryParseInt(txv_text)){
						Log.i(TAG, "set " + txv_text + "minutes");
					}else{
						txv_minutes_controlling_fragment.setText("");
						return;
					}
				}
				TimeDialogFragment dialog = new TimeDialogFragment();
				dialog.show(getActivity().getSupportFragmentManager(),"tag");
			}
		});


		// textview for seek bar
		textViewCurrentTemp = (TextView)rootView.findViewById(R.id.text_view_temperature);
		// Placeholder text, replaced below from the stored seek position.
		textViewCurrentTemp.setText(MIN_TEMPERATURE + " \u00B0C"); // set text view to show minimal value of temp
		
		
		txv_minutes_controlling_fragment = (TextView)rootView.findViewById(R.id.txv_minutes_controlling_fragment);
		// A missing key reads as 0, so the field shows "0".
		int minutes = sharedPreferences.getInt(MINUTES_TO_SET_PREF, 0);
		txv_minutes_controlling_fragment.setText(String.valueOf(minutes));
		
		
		
		if(minutes_layout_not_avaiable != ""){
			txv_minutes_controlling_fragment.setText(minutes_layout_not_avaiable);
			minutes_layout_not_avaiable = "";
		}else{
			int temperature = sharedPreferences.getInt(getString(R.string.seek_temp_pref) , 0);
			textViewCurrentTemp.setText((temperature + MIN_TEMPERATURE) + "\u00B0");

		}





        seekBar = (SeekBar)rootView.findViewById(R.id.seek_temperature);
        // The progress range becomes 0 to 36, shown as 3° to 39°.
        seekBar.setMax(SCALE_OF_TEMPERATURE);

        int temperature = sharedPreferences.getInt(getString(R.string.seek_temp_pref) , 0);
        // Progress is restored before the listener is attached, so restoring doesn't write the
        // value back, and the label is set here.
        seekBar.setProgress(temperature);
        textViewCurrentTemp.setText((temperature + MIN_TEMPERATURE) + "\u00B0");
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				
				int temp_value = seekBar.getProgress() + MIN_TEMPERATURE ;
				textViewCurrentTemp.setText(temp_value + "\u00B0");
				// Every change, including changes made in code after this point, is saved with a
				// synchronous commit, so a drag writes once per step.
				editor.putInt(getString(R.string.seek_temp_pref),progress);
				editor.commit();
			}
		});
		


		return rootView;
	}
	/**
	 * When the field is not set yet, it is looked up in rootView, which exists only after
	 * onCreateView has run.
	 */
	public void onFinishEditDialog(String inputText) {
		if(txv_minutes_controlling_fragment == null){
			txv_minutes_controlling_fragment = (TextView)rootView.findViewById(R.id.txv_minutes_controlling_fragment);
		}
		txv_minutes_controlling_fragment.setText(inputText);
		
		
	}
	
	// reloads the texts of labels and buttons from resources
	public void refreshTexts(){
		
		// The fields are assigned in onCreateView, which must have run first. The resources are
		// read again, so they follow a changed locale.
		txv_minutes_text_controlling.setText(R.string.minutes_text);
		txv_start_for.setText(getString(R.string.txv_for));
		btn_re_on.setText(R.string.btn_re_on_text);
		btn_re_off.setText(R.string.btn_re_off_text);
		btn_stav.setText(R.string.btn_stav_text);
		btn_temperature.setText(R.string.btn_temperature_text);
		btn_re_on_for_time.setText(R.string.btn_re_on_for_time_text);
		btn_restart.setText(R.string.btn_restart_text);
		btn_dropp_call.setText(R.string.btn_drop_call_text);
        btn_eavesdropping.setText(R.string.btn_start_eavesdropping_text);
	}
	
}
