/*
 * Binds the dialog_tips layout: inflate creates the view tree, optionally adds it to parent and
 * then looks up the four child views one by one, while the constructor just stores what was found.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pridenix.camerax.max.R;

/**
 * Holds the root, title, message, "do not show again" box and OK text of dialog_tips. Every field
 * is final and set once.
 */
public final class DialogTipsBinding {
  public final ConstraintLayout root;

  public final CheckBox cbShow;

  public final AppCompatTextView tvMessage;

  public final AppCompatTextView tvOk;

  public final AppCompatTextView tvTitle;

  public DialogTipsBinding(ConstraintLayout root, CheckBox cbShow, AppCompatTextView tvMessage,
      AppCompatTextView tvOk, AppCompatTextView tvTitle) {
    this.root = root;
    this.cbShow = cbShow;
    this.tvMessage = tvMessage;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
  }

  /**
   * Inflates dialog_tips; a missing view throws NullPointerException naming its id.
   */
  public static DialogTipsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflated against parent but not attached, so layout params come from parent when one is
    // given while the root is still returned; parent must be non-null when attachToParent is true.
    View view = inflater.inflate(R.layout.dialog_tips, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    // missingId moves ahead before each lookup, so the error names the first absent view: with
    // cb_show and tv_message present but tv_ok absent, it names tv_ok.
    int missingId = R.id.cb_show;
    CheckBox cbShow = view.findViewById(R.id.cb_show);
    if (cbShow != null) {
      missingId = R.id.tv_message;
      AppCompatTextView tvMessage = view.findViewById(R.id.tv_message);
      if (tvMessage != null) {
        missingId = R.id.tv_ok;
        AppCompatTextView tvOk = view.findViewById(R.id.tv_ok);
        if (tvOk != null) {
          missingId = R.id.tv_title;
          AppCompatTextView tvTitle = view.findViewById(R.id.tv_title);
          if (tvTitle != null) {
            // The layout's root must be a ConstraintLayout for this cast to succeed.
            return new DialogTipsBinding((ConstraintLayout) view, cbShow, tvMessage, tvOk, tvTitle);
          }
        }
      }
    }
    // Thrown after any attachment, so the view may already be in parent.
    throw new NullPointerException("Missing required view with ID: "
        .concat(view.getResources().getResourceName(missingId)));
  }
}
