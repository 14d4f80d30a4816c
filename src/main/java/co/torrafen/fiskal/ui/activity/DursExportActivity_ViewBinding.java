/*
 * Binds DursExportActivity's two buttons and its NPU spinner from a source view, and routes both
 * buttons to onPosaljiClick through debouncing click listeners. unbind clears the fields and
 * listeners and may run only once.
 */
package co.torrafen.fiskal.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.torrafen.fiskal.R;

public class DursExportActivity_ViewBinding implements Unbinder {

    private View posaljiView, saveToGdView;
    private DursExportActivity target;

    @UiThread
    public DursExportActivity_ViewBinding(final DursExportActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id; the description text names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.posalji, "field 'mPosalji' and method 'onPosaljiClick'");
        target.mPosalji = Utils.castView(view, R.id.posalji, "field 'mPosalji'", Button.class);
        posaljiView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPosaljiClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.save_to_gd, "field 'mSavetoGd' and method 'onPosaljiClick'");
        target.mSavetoGd = Utils.castView(view, R.id.save_to_gd, "field 'mSavetoGd'", Button.class);
        saveToGdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPosaljiClick(p0);
            }
        });

        target.mNpu = Utils.findRequiredViewAsType(source, R.id.spinnerNpu, "field 'mNpu'", Spinner.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DursExportActivity target = this.target;

        // A second unbind finds target null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPosalji = null;
        target.mSavetoGd = null;
        target.mNpu = null;

        // The stored views let unbind remove the click listeners after the activity's fields are
        // cleared.
        posaljiView.setOnClickListener(null);
        posaljiView = null;

        saveToGdView.setOnClickListener(null);
        saveToGdView = null;
    }
}
