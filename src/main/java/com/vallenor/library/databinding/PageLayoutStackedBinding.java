/*
 * Holds typed references to the five views of griditem_stacked_page_layout and gives static ways
 * to obtain them. The inflate overloads create a new tree through ViewDataBinding.inflateInternal
 * with that layout. The bind overloads attach to a view that already exists. The short forms
 * supply DataBindingUtil.getDefaultComponent() and delegate to the forms that take a component as
 * a plain Object. Instances come from a concrete subclass, since the constructor is protected.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PageLayoutStackedBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cardContent;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Only assigns fields. Locating the views and choosing _localFieldCount is left to the calling
   * subclass.
   */
  protected PageLayoutStackedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cardContent, ImageView icon, ImageView image, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.icon = icon;
    this.image = image;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageLayoutStackedBinding>inflateInternal(inflater, R.layout.griditem_stacked_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutStackedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the returned root is not yet in any
    // hierarchy.
    return ViewDataBinding.<PageLayoutStackedBinding>inflateInternal(inflater, R.layout.griditem_stacked_page_layout, null, false, component);
  }

  public static PageLayoutStackedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutStackedBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind finds the binding for the stacked layout resource, and the result is cast to
    // this type.
    return (PageLayoutStackedBinding)bind(component, view, R.layout.griditem_stacked_page_layout);
  }
}
