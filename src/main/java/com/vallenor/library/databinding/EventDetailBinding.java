/*
 * Exposes typed handles for the seven views of fragment_event_detail, plus static ways to create
 * or attach a binding for that layout. The inflate overloads go through inflateInternal, and the
 * bind overloads resolve an existing view against the same layout id. Each one returns a subclass
 * whose constructor sets the final fields. Overloads that take no component use
 * DataBindingUtil.getDefaultComponent().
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

public abstract class EventDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button mapButton;

  @NonNull
  public final Button registrationButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * The subclass passes views already located, in the same order as the parameters, and they stay
   * fixed; _localFieldCount gives the base class its number of observed fields.
   */
  protected EventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, TextView date, ImageView image, Button mapButton,
      Button registrationButton, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.date = date;
    this.image = image;
    this.mapButton = mapButton;
    this.registrationButton = registrationButton;
    this.summary = summary;
    this.title = title;
  }

  /**
   * attachToRoot true adds the inflated tree to root; false only borrows root's layout parameters.
   */
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit component; the overloads without one delegate here with the default
   * component.
   */
  @Deprecated
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, root, attachToRoot, component);
  }

  /**
   * Inflates detached, so the caller must add getRoot() to a parent view.
   */
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * No parent and no attaching, as in the one-argument overload, but with the supplied component.
   */
  @Deprecated
  @NonNull
  public static EventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EventDetailBinding>inflateInternal(inflater, R.layout.fragment_event_detail, null, false, component);
  }

  /**
   * Requires a view inflated from fragment_event_detail, since the result is cast to
   * EventDetailBinding.
   */
  public static EventDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the view through the fragment_event_detail layout id and the given component.
   */
  @Deprecated
  public static EventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (EventDetailBinding)bind(component, view, R.layout.fragment_event_detail);
  }
}
