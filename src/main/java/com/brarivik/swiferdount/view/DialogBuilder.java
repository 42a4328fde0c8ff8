/*
 * Inflates a layout into a plain Dialog with a transparent window background and wires clicks on
 * its views. create must run before findView or setOnClickListeners, since only create sets
 * contentView.
 */
package com.brarivik.swiferdount.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class DialogBuilder {

  private Context context;
  private int layoutId;

  private String title;

  private View contentView;

  public View findView(int id) {
    return contentView.findViewById(id);
  }

  public DialogBuilder setLayoutId(int layoutId) {
    this.layoutId = layoutId;
    return this;
  }

  public DialogBuilder setContext(Context context) {
    this.context = context;
    return this;
  }

  public Dialog create() {
    // With no context no dialog is built and null is returned.
    if (context == null) {
      return null;
    }

    Dialog dialog = new Dialog(context);

    contentView = LayoutInflater.from(context).inflate(layoutId, null);
    dialog.setContentView(contentView);

    Window window = dialog.getWindow();
    window.setBackgroundDrawableResource(android.R.color.transparent);

    if (title != null) {
      dialog.setTitle(title);
    }
    return dialog;
  }

  /**
   * The loop stops at the first id not found in the layout, so later ids in the list get no
   * listener either.
   */
  public void setOnClickListeners(View.OnClickListener clickListener, int... ids) {
    for (int id : ids) {
      View view = contentView.findViewById(id);
      if (view == null) {
        return;
      }
      view.setOnClickListener(clickListener);
    }
  }
}
