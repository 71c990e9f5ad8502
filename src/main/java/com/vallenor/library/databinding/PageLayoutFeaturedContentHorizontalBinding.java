/*
 * Declares the binding for the horizontal featured content page layout: a RecyclerView and a title
 * TextView, plus factories for R.layout.griditem_featuredcontent_horizontal_page_layout. The
 * inflate overloads without a component fetch DataBindingUtil's default and forward to the
 * deprecated overloads that accept one, which end in inflateInternal. bind follows the same path
 * through ViewDataBinding.bind. The constructor sets the final fields once from views the subclass
 * has already cast.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class PageLayoutFeaturedContentHorizontalBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final TextView title;

  /**
   * The local field count goes straight to ViewDataBinding; the implementation passes 0.
   */
  protected PageLayoutFeaturedContentHorizontalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView horizontalViewPager, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalViewPager = horizontalViewPager;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the new root is added to root or only takes its layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentHorizontalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the root returns detached.
    return ViewDataBinding.<PageLayoutFeaturedContentHorizontalBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_horizontal_page_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentHorizontalBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever binding is registered for this layout id to this type.
    return (PageLayoutFeaturedContentHorizontalBinding)bind(component, view, R.layout.griditem_featuredcontent_horizontal_page_layout);
  }
}
