/*
 * Gives typed access to the views of the listitem_event_image layout: a LinearLayout card holding
 * an image and three text views for title, subtitle and date. The static inflate overloads build
 * the view tree from that layout and return its binding, while the bind overloads wrap a view
 * already inflated from it. The overloads without a component argument pass DataBindingUtil's
 * default component. A concrete subclass hands the found views to the protected constructor, so
 * each final field is set once.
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

public abstract class EventImageItemBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable fields the subclass watches, passed straight to
   * ViewDataBinding; the views arrive already located in the tree.
   */
  protected EventImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView date, ImageView image, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.date = date;
    this.image = image;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; with false, root only lends layout
    // parameters and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EventImageItemBinding>inflateInternal(inflater, R.layout.listitem_event_image, root, attachToRoot, component);
  }

  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EventImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false leave the view detached, with no parent layout parameters.
    return ViewDataBinding.<EventImageItemBinding>inflateInternal(inflater, R.layout.listitem_event_image, null, false, component);
  }

  public static EventImageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventImageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id passed here ties the binding to listitem_event_image,
    // so view should be that layout's root.
    return (EventImageItemBinding)bind(component, view, R.layout.listitem_event_image);
  }
}
