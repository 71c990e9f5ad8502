/*
 * Declares typed handles for the five views of fragment_alert_detail, along with static ways to
 * obtain them. The inflate overloads build the layout through inflateInternal, either under a
 * parent or on their own. The bind overloads wrap a view that has already been inflated. Each path
 * yields a concrete subclass whose constructor fills the final fields, and the overloads without a
 * component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class AlertDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button webLinkButton;

  /**
   * Called by the subclass with views it has already located. The fields never change after this,
   * and _localFieldCount tells the base class how many observed fields to track.
   */
  protected AlertDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView date, ImageView image, TextView message, TextView title, Button webLinkButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.image = image;
    this.message = message;
    this.title = title;
    this.webLinkButton = webLinkButton;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters; with true, the inflated tree is
   * added to root.
   */
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component; the overloads without one delegate here with the default
   * component.
   */
  @Deprecated
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and does not attach, so the caller must add getRoot() to a hierarchy
   * itself.
   */
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes null and false, so the result is detached in the same way as the one-argument overload.
   */
  @Deprecated
  @NonNull
  public static AlertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertDetailBinding>inflateInternal(inflater, R.layout.fragment_alert_detail, null, false, component);
  }

  /**
   * The view must come from fragment_alert_detail, since the result is cast to AlertDetailBinding.
   */
  public static AlertDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Resolves the binding for the view against the fragment_alert_detail layout id, using the given
   * component.
   */
  @Deprecated
  public static AlertDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (AlertDetailBinding)bind(component, view, R.layout.fragment_alert_detail);
  }
}
