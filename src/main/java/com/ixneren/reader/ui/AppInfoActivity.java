/*
 * Builds a single TextView in code that shows the package name, version name and version code read
 * from the PackageManager.
 */
package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's package, version name and version code.
 */
public class AppInfoActivity extends Activity {

	/**
	 * Intent that starts this screen from any context.
	 */
	public static Intent createIntent(Context context) {
		return new Intent(context, AppInfoActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			text.setText(info.packageName + "\n" + info.versionName + " (" + info.versionCode + ")");
		} catch (PackageManager.NameNotFoundException e) {
			// If the app's own package cannot be found, only its package name is shown.
			text.setText(getPackageName());
		}
		setContentView(text);
	}
}
