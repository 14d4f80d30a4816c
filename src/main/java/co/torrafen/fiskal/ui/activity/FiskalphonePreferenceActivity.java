/*
 * Hosts preference screens in a platform PreferenceActivity while taking the action bar, menu
 * inflater, content views and several lifecycle callbacks from AppCompat through a lazily created
 * delegate. Layout calls are forwarded, so content is placed inside AppCompat's decor, which holds
 * the action bar. The activity is registered on the application's Otto bus only between onResume
 * and onPause. It also owns an AppAuth AuthorizationService, which is created in onCreate and
 * disposed in onDestroy.
 */
package co.torrafen.fiskal.ui.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

import co.torrafen.fiskal.FiskalApplicationBase;
import co.torrafen.fiskal.R;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.squareup.otto.Bus;

import net.openid.appauth.AuthorizationService;

// Uses an AppCompat delegate so that a PreferenceActivity gets an AppCompat action bar
public class FiskalphonePreferenceActivity extends PreferenceActivity {

    /**
     * Created on the first getDelegate call, and every forwarding override below goes through that
     * call.
     */
    private AppCompatDelegate delegate;
	private Bus bus = FiskalApplicationBase.getBus();

	/**
	 * The delegate is created with no AppCompat callback, so it has no activity hook to report
	 * action mode events to.
	 */
	AppCompatDelegate getDelegate() {
		if(delegate == null) {
			delegate = AppCompatDelegate.create(this, null);
		}
		return delegate;
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().addContentView(view, params);
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().getSupportActionBar();
	}

	/**
	 * Returns early when the delegate supplies no action bar. Otherwise it shows the launcher logo
	 * in place of the title and turns on the Up affordance.
	 */
	protected void initActionBar() {
		ActionBar supportActionBar = getSupportActionBar();
		if(supportActionBar == null) {
			return;
		}
		supportActionBar.setLogo(R.mipmap.ic_launcher);
		supportActionBar.setDisplayShowTitleEnabled(false);
		supportActionBar.setHomeButtonEnabled(true);
		supportActionBar.setDisplayHomeAsUpEnabled(true);
		supportActionBar.setDisplayUseLogoEnabled(true);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().getMenuInflater();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().invalidateOptionsMenu();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		authService = FiskalApplicationBase.createAuthService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().onDestroy();
		// Errors from dispose are recorded to Crashlytics and not rethrown, so they cannot escape
		// onDestroy.
		try {
			authService.dispose();
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with register in onResume, so subscriber methods receive bus events only while the
		// activity is in the foreground.
		bus.unregister(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		getDelegate().onPostCreate(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().onPostResume();
	}

	@Override
	protected void onResume() {
		super.onResume();
		bus.register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().onStop();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Passes the title to the AppCompat action bar, although initActionBar turns off title
		// display.
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		getDelegate().setContentView(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().setContentView(view, params);
	}

	/**
	 * Null until onCreate runs, and protected so that subclasses can start authorization requests
	 * with it.
	 */
	protected AuthorizationService authService;
}
