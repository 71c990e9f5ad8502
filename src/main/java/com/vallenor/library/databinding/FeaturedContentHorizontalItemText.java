/*
 * Exposes the card, image, title and description views of the
 * griditem_featuredcontent_horizontal_text_layout layout as typed final fields. Callers either
 * inflate the layout through one of the static inflate methods or wrap an existing view with bind.
 * Both paths end in ViewDataBinding, which picks the concrete binding class for this layout id.
 * The shorter overloads fill in DataBindingUtil's default component and delegate to the longer
 * ones. The fields are set only in the protected constructor, which a subclass calls with views it
 * has already found.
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

public abstract class FeaturedContentHorizontalItemText extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * The parameter order is alphabetical by field name, not the order the views take in the layout,
   * so a subclass must match them by name.
   */
  protected FeaturedContentHorizontalItemText(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView description, ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component; root and attachToRoot keep
    // their LayoutInflater meaning.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is what lets inflateInternal create the matching binding class and return it
    // under this type.
    return ViewDataBinding.<FeaturedContentHorizontalItemText>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, root, attachToRoot, component);
  }

  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FeaturedContentHorizontalItemText inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root view stays detached and gets no parent layout
    // parameters.
    return ViewDataBinding.<FeaturedContentHorizontalItemText>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_text_layout, null, false, component);
  }

  public static FeaturedContentHorizontalItemText bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FeaturedContentHorizontalItemText bind(@NonNull View view, @Nullable Object component) {
    // Binding only works on the root of a view inflated from this layout, since the layout id
    // chooses the binding class that the cast expects.
    return (FeaturedContentHorizontalItemText)bind(component, view, R.layout.griditem_featuredcontent_horizontal_text_layout);
  }
}
