/*
 * Builds the help list, where each row pairs a title with a text. Most texts are fixed strings,
 * but the phone-number and language rows show values read from the inherited sharedPreferences.
 * Tapping the row whose title matches the "about program" title opens AboutDialogFragment. The
 * list is rebuilt each time the view is created, so those two rows show the values stored at that
 * moment.
 */
package com.evtevia.gsmzasuka.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevia.gsmzasuka.R;
import com.evtevia.gsmzasuka.model.ModelHelpFragment;
import com.evtevia.gsmzasuka.model.MyAdapter;

import java.util.ArrayList;

public class HelpFragment extends BaseFragment {
	ListView listView;
	private static final String TAG = "Help Fragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		View rootView = inflater.inflate(R.layout.help_fragment_layout,
				container, false);
		listView = (ListView) rootView.findViewById(R.id.listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is identified by the title shown in its view, not by its position. This
				// works only while the adapter's row layout contains txv_help_fragment_title and
				// the title text equals the string resource exactly.
				TextView txv_title = (TextView) view
						.findViewById(R.id.txv_help_fragment_title);
				if (txv_title.getText().toString().equals(getString(R.string.help_about_program_title))) {
					AboutDialogFragment aboutDialogFragment = new AboutDialogFragment();
					aboutDialogFragment.show(getActivity()
							.getSupportFragmentManager(), "tag");
				}

			}
		});

		// generateData runs on every onCreateView, so a number or language changed on the settings
		// page appears the next time this view is created.
		MyAdapter adapter = new MyAdapter(getActivity(), generateData());
		listView.setAdapter(adapter);

		return rootView;
	}

	/**
	 * Pairs titles[i] with texts[i] by index and loops over titles.length. The two arrays must
	 * stay the same length and in the same order, and the fixed indexes 8 and 9 below must keep
	 * pointing at the number and language rows.
	 */
	private ArrayList<ModelHelpFragment> generateData() {
		ArrayList<ModelHelpFragment> models = new ArrayList<ModelHelpFragment>();
		// titles and texts shown as pairs in the list view
		String[] titles = new String[] { getString(R.string.btn_stav_text),
				getString(R.string.btn_re_on_text),
				getString(R.string.btn_re_off_text),
				getString(R.string.btn_re_on_for_time_text),
				getString(R.string.btn_restart_text),
				getString(R.string.btn_temperature_text),
				getString(R.string.btn_drop_call_text),
				getString(R.string.btn_start_eavesdropping_text),
				getString(R.string.telephone_number_text),
				getString(R.string.language_text),
				getString(R.string.help_about_program_title), };

		String[] texts = new String[] {
				getString(R.string.help_STAV_text),
				getString(R.string.Help_REON_text),
				getString(R.string.Help_RE_OFF_text),
				getString(R.string.Help_RE_ON_for_time),
				getString(R.string.Help_restart_text),
				getString(R.string.Help_set_temperature),
				getString(R.string.Help_call_text),
				getString(R.string.Help_eavedropping_text),
				sharedPreferences.getString("telephone number",
						getString(R.string.unknown_telephone_number)),
				sharedPreferences.getString("language_active", "cs"),
				getString(R.string.show_info_about_program), };

		// Index 9 holds the stored language code, which defaults to "cs" when unset and then shows
		// as "Čeština". Only cs, en and de are turned into display names; any other code is shown
		// as stored.
		if (texts[9].equals("cs")) {
			texts[9] = "Čeština";
		} else if (texts[9].equals("en")) {
			texts[9] = "English";
		} else if (texts[9].equals("de")) {
			texts[9] = "Deutsch";
		}
		// The settings page stores its field even when empty, so an empty number counts as unknown.
		if (texts[8].equals("")) {
			texts[8] = getString(R.string.unknown_telephone_number);
		}

		// Each pair becomes one list row, in the same order as the titles array.
		for (int i = 0; i < titles.length; i++) {
			models.add(new ModelHelpFragment(titles[i], texts[i]));
		}
		return models;

	}

}
