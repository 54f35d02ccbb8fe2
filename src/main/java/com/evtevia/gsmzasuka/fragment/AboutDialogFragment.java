/*
 * Builds an alert with only an OK button. Its title is the app name, and its message joins a
 * version label with the package's versionName, which is read from the package manager each time
 * the dialog is created.
 */
package com.evtevia.gsmzasuka.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.evtevia.gsmzasuka.R;

/**
 * Shows the app's name and its version from the manifest.
 */
public class AboutDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String version;
		try {
			version = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the message ends with the label and a trailing space.
			version = "";
		}
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.app_name)
				.setMessage(getString(R.string.version_text) + " " + version)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
