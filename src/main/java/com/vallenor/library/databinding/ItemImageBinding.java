/*
 * Binds the listitem_generic_image layout, a card container with an image, a title and a subtitle,
 * to typed final fields. Callers either inflate the layout through the static inflate overloads or
 * wrap an existing root with bind. Each short overload supplies DataBindingUtil's default
 * component and calls the longer form. A subclass passes the located views to the protected
 * constructor, which is the only place the fields are set.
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

public abstract class ItemImageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The view arguments are in alphabetical field order, so the subclass has to match its slots to
   * them by name.
   */
  protected ItemImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, ImageView image, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.image = image;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; with attachToRoot true the inflated view becomes its child, otherwise root
    // only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id lets inflateInternal create the matching concrete binding.
    return ViewDataBinding.<ItemImageBinding>inflateInternal(inflater, R.layout.listitem_generic_image, root, attachToRoot, component);
  }

  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null root and false, so the inflated view has no parent.
    return ViewDataBinding.<ItemImageBinding>inflateInternal(inflater, R.layout.listitem_generic_image, null, false, component);
  }

  public static ItemImageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemImageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view needs to be the root of a listitem_generic_image tree, since the layout id decides
    // the binding type the cast expects.
    return (ItemImageBinding)bind(component, view, R.layout.listitem_generic_image);
  }
}
