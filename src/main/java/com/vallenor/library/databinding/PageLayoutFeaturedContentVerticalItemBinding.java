/*
 * Declares the four view fields of a vertical featured content item: the cardContent container, an
 * image, and title and description texts. inflate and bind overloads produce the binding for
 * R.layout.griditem_featuredcontent_vertical_item_layout. Each short overload adds
 * DataBindingUtil's default component and forwards to the deprecated variant, which calls
 * inflateInternal or ViewDataBinding.bind. Fields are final and set once in the constructor.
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

public abstract class PageLayoutFeaturedContentVerticalItemBinding extends ViewDataBinding {
  /**
   * In the implementation this is the root view itself, taken from slot 0 of the mapped array.
   */
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the implementation passes 0.
   */
  protected PageLayoutFeaturedContentVerticalItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView description, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new root to root; false only borrows root's layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the root comes back detached.
    return ViewDataBinding.<PageLayoutFeaturedContentVerticalItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_item_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentVerticalItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id and casts it to this type.
    return (PageLayoutFeaturedContentVerticalItemBinding)bind(component, view, R.layout.griditem_featuredcontent_vertical_item_layout);
  }
}
