/*
 * Declares the binding for the vertical featured content page layout: an items container
 * LinearLayout and a title TextView. It also provides inflate and bind factories tied to
 * R.layout.griditem_featuredcontent_vertical_page_layout. Short overloads add DataBindingUtil's
 * default component and delegate to the deprecated overloads that take a component. The final
 * fields are filled once from views cast by the subclass.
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

public abstract class PageLayoutFeaturedContentVerticalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout itemsContainer;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged; the implementation uses 0.
   */
  protected PageLayoutFeaturedContentVerticalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout itemsContainer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemsContainer = itemsContainer;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout params for the inflated view.
    return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentVerticalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the returned root has no container layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentVerticalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_vertical_page_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentVerticalBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through this layout id and casts the result.
    return (PageLayoutFeaturedContentVerticalBinding)bind(component, view, R.layout.griditem_featuredcontent_vertical_page_layout);
  }
}
