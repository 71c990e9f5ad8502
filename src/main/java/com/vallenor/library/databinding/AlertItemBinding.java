/*
 * Holds typed references to the five views of listitem_alert, plus static factories that inflate
 * that layout or bind a view already built from it. Inflation goes through inflateInternal, and
 * binding resolves the view against the layout id. Both paths produce a subclass whose constructor
 * sets the final fields. Overloads without a component fall back to
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class AlertItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Typed as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View unreadIndicator;

  /**
   * The subclass passes views it has already found, and they stay fixed for the life of the
   * binding; _localFieldCount sets how many observed fields the base class tracks.
   */
  protected AlertItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView date, TextView description, TextView title,
      View unreadIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.date = date;
    this.description = description;
    this.title = title;
    this.unreadIndicator = unreadIndicator;
  }

  /**
   * If attachToRoot is false, root only provides layout parameters; if true, the inflated layout
   * becomes a child of root.
   */
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Accepts an explicit component; the overloads without one delegate here with the default
   * component.
   */
  @Deprecated
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.listitem_alert, root, attachToRoot, component);
  }

  /**
   * The result is not attached to anything, so the caller must place getRoot() in a hierarchy.
   */
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AlertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<AlertItemBinding>inflateInternal(inflater, R.layout.listitem_alert, null, false, component);
  }

  /**
   * Works only on a view inflated from listitem_alert, because the result is cast to
   * AlertItemBinding.
   */
  public static AlertItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Looks up the binding for the view using the listitem_alert layout id and the given component.
   */
  @Deprecated
  public static AlertItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (AlertItemBinding)bind(component, view, R.layout.listitem_alert);
  }
}
