/*
 * Exposes the listitem_generic_image_title layout, a FrameLayout card with an image and a title,
 * through typed final fields. The inflate overloads create that layout and return its binding, and
 * the bind overloads wrap a root already inflated from it. Overloads without a component fill in
 * DataBindingUtil's default component and delegate. The protected constructor is where a subclass
 * hands over the found views.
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

public abstract class ItemImageTitleBinding extends ViewDataBinding {
  /**
   * Unlike the other item bindings the card here is a FrameLayout, so code that expects a
   * LinearLayout card cannot share this field's type.
   */
  @NonNull
  public final FrameLayout cardContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * Views are received in alphabetical field order: card, image, title.
   */
  protected ItemImageTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout cardContent, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static ItemImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the view joins root; with false, root may be null and only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal uses this layout id to choose and build the concrete binding.
    return ViewDataBinding.<ItemImageTitleBinding>inflateInternal(inflater, R.layout.listitem_generic_image_title, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImageTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImageTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is used, so the returned view is detached.
    return ViewDataBinding.<ItemImageTitleBinding>inflateInternal(inflater, R.layout.listitem_generic_image_title, null, false, component);
  }

  public static ItemImageTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImageTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // Needs the root of a listitem_generic_image_title tree, because the layout id decides the
    // binding class behind the cast.
    return (ItemImageTitleBinding)bind(component, view, R.layout.listitem_generic_image_title);
  }
}
