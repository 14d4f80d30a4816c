/*
 * Connects PushActivity's fields to its layout. The constructor finds the push button and message
 * TextView in source, assigns them to the activity and sends button clicks through a debouncing
 * listener to onClick. unbind clears all of these again.
 */
package co.torrafen.fiskal.push;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.torrafen.fiskal.R;

public class PushActivity_ViewBinding implements Unbinder {
  private PushActivity target;

  private View pushButtonView;

  public PushActivity_ViewBinding(final PushActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is absent, so the layout must contain
    // both views.
    view = Utils.findRequiredView(source, R.id.push_button, "field 'button' and method 'onClick'");
    target.button = Utils.castView(view, R.id.push_button, "field 'button'", Button.class);
    // The button view is kept so that unbind can detach its listener.
    pushButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.push_message, "field 'tvMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    PushActivity target = this.target;
    // Clearing target first makes a second unbind call throw, not clear twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button = null;
    target.tvMessage = null;

    pushButtonView.setOnClickListener(null);
    pushButtonView = null;
  }
}
