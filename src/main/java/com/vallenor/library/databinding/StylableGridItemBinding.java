/*
 * Exposes the three views of the listitem_generic_grid layout, a FrameLayout top view, an
 * ImageView and a TextView, as final fields set once by the constructor. Static inflate methods
 * create the binding, and bind methods attach it to an inflated tree. Overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated versions, and only those
 * name the layout id.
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

public abstract class StylableGridItemBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout cardContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is forwarded unchanged; the subclass passes 0 because it observes no fields.
   */
  protected StylableGridItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cardContent, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static StylableGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the view is added to root; when it is false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StylableGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, root, attachToRoot, component);
  }

  @NonNull
  public static StylableGridItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static StylableGridItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<StylableGridItemBinding>inflateInternal(inflater, R.layout.listitem_generic_grid, null, false, component);
  }

  public static StylableGridItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StylableGridItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is checked only at runtime; view must be the root of a listitem_generic_grid
    // layout.
    return (StylableGridItemBinding)bind(component, view, R.layout.listitem_generic_grid);
  }
}
