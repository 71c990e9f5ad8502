/*
 * Holds typed references to the five views of listitem_search, together with static factories for
 * inflating or binding that layout. Inflation uses inflateInternal, with or without a parent, and
 * binding resolves an existing view against the layout id. Every path ends in a subclass
 * constructor that fills the final fields. Overloads without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class ChurchBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * The subclass supplies views it has already found, and they are fixed from then on;
   * _localFieldCount tells the base class how many observed fields to track.
   */
  protected ChurchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, LinearLayout cardContent, TextView distance, ImageView logo,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.cardContent = cardContent;
    this.distance = distance;
    this.logo = logo;
    this.title = title;
  }

  /**
   * When attachToRoot is true, the inflated view is added to root; otherwise root only provides
   * layout parameters.
   */
  @NonNull
  public static ChurchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit-component form; the other inflate overloads delegate here with the default component.
   */
  @Deprecated
  @NonNull
  public static ChurchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ChurchBinding>inflateInternal(inflater, R.layout.listitem_search, root, attachToRoot, component);
  }

  /**
   * The result has no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ChurchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ChurchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ChurchBinding>inflateInternal(inflater, R.layout.listitem_search, null, false, component);
  }

  /**
   * The view must be built from listitem_search, as the result is cast to ChurchBinding.
   */
  public static ChurchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Finds the binding for the view by the listitem_search layout id, using the given component.
   */
  @Deprecated
  public static ChurchBinding bind(@NonNull View view, @Nullable Object component) {
    return (ChurchBinding)bind(component, view, R.layout.listitem_search);
  }
}
