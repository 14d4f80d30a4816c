/*
 * Concrete application that runs the base startup, clears the key_hrvatska flag and then,
 * depending on the country, sets up and initialises the moneta Service on a background thread.
 */
package co.torrafen.fiskal;

import android.widget.Toast;

import co.torrafen.fiskal.moneta.Service;
import co.torrafen.fiskal.util.Common;
import co.torrafen.fiskal.util.SimpleProtector;

import java.io.File;
import java.io.FileOutputStream;

public class FiskalPhoneApplication extends FiskalApplicationBase {

	@Override
	public void onCreate() {
		super.onCreate();

		// Written on every start, after the base onCreate has loaded mPrefs.
		mPrefs.setBoolean(R.string.key_hrvatska, false);

		final File fileMoneta = new File(getFilesDir(), Common.MONETA_FILE_NAME);

		if (mCountry.hasMoneta()) {

			try {
				mPrefs.setBoolean(R.string.key_moneta_set_up, true);
			mPrefs.setString(R.string.key_moneta_pass, SimpleProtector.encrypt("PASSWORD_PLACEHOLDER"));
			// FileOutputStream truncates, so the raw resource rewrites the file on each start; a
			// failure in any of these three steps shows a toast.
			Common.copyStream(getResources().openRawResource(R.raw.ventura), new FileOutputStream(fileMoneta));
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
			}

			// Started only after the copy attempt, so initialize sees the file as written; its
			// errors are only printed.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Service.initialize(getApplicationContext(), fileMoneta.getAbsolutePath(), "PASSWORD_PLACEHOLDER");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		} else if (mPrefs.getBoolean(R.string.key_moneta_set_up,false)) {
			// Otherwise, a setup stored on an earlier start is initialised from the saved password.

			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String pass = SimpleProtector.decrypt(mPrefs.getString(R.string.key_moneta_pass, ""));
						Service.initialize(getApplicationContext(), fileMoneta.getAbsolutePath(), pass);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}).start();
		}
	}
}
