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

import lib.activity.tracking.ActivityTracker;

import net.openid.appauth.AuthorizationService;

// Uses an AppCompat delegate so that a PreferenceActivity gets an AppCompat action bar
public class FiskalphonePreferenceActivity extends PreferenceActivity {

    private AppCompatDelegate delegate;
	private ActivityTracker activityTracker = FiskalApplicationBase.getStore();

	/**
	 * Created lazily because it is needed by calls that can come from the superclass before
	 * onCreate returns.
	 */
	AppCompatDelegate getDelegate() {
		if(delegate == null) {
			delegate = AppCompatDelegate.create(this, null);
		}
		return delegate;
	}

	/**
	 * Content view calls are routed to the delegate so the AppCompat decor, including the action
	 * bar, wraps the content.
	 */
	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().c(view, params);
	}

	public ActionBar getSupportActionBar() {
		return getDelegate().k();
	}

	protected void initActionBar() {
		ActionBar supportActionBar = getSupportActionBar();
		// The delegate may provide no action bar, for example under a theme without one, so setup
		// is skipped.
		if(supportActionBar == null) {
			return;
		}
		supportActionBar.B(R.mipmap.ic_launcher);
		supportActionBar.x(false);
		supportActionBar.z(true);
		supportActionBar.u(true);
		supportActionBar.y(true);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return getDelegate().j();
	}

	@Override
	public void invalidateOptionsMenu() {
		getDelegate().m();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Forwarded after the superclass so the delegate sees the new configuration as well.
		getDelegate().onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		// Each instance creates its own service, which onDestroy disposes of.
		authService = FiskalApplicationBase.createAuthService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		getDelegate().p();
		// A failure while disposing is only reported, so destruction still completes.
		try {
			authService.d();
		} catch (Exception ex) {
			FirebaseCrashlytics.getInstance().recordException(ex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		activityTracker.onActivityPaused(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The delegate needs this call to finish setting up its decor after onCreate.
		getDelegate().q(savedInstanceState);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		getDelegate().r();
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityTracker.onActivityResumed(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		getDelegate().u();
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// Keeps the AppCompat action bar title matching the activity title.
		getDelegate().setTitle(title);
	}

	@Override
	public void setContentView(int layoutResID) {
		getDelegate().w(layoutResID);
	}

	@Override
	public void setContentView(View view) {
		getDelegate().setContentView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		getDelegate().y(view, params);
	}

	protected AuthorizationService authService;
}
