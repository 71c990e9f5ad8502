/*
 * Typed access to the griditem_horizontal_cards_list layout, whose only referenced view is a
 * RecyclerView kept in horizontalViewPager. The static inflate and bind methods produce this type
 * from a new inflation or from an existing view. The overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which call ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class HorizontalCardListBinding extends ViewDataBinding {
  /**
   * Subclasses pass the RecyclerView found in the layout, and it is assigned once to the final
   * field.
   */
  protected HorizontalCardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView horizontalViewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.horizontalViewPager = horizontalViewPager;
  }

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies the default binding component and delegates to the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false for attachToRoot, so the list is inflated detached and the caller
    // must attach it.
    return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, null, false, component);
  }

  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; when attachToRoot is true and root is given, the list is added to root.
    return ViewDataBinding.<HorizontalCardListBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list, root, attachToRoot, component);
  }

  @NonNull
  public static HorizontalCardListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalCardListBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view, expected to come from griditem_horizontal_cards_list, and casts the
    // result.
    return (HorizontalCardListBinding)bind(component, view, R.layout.griditem_horizontal_cards_list);
  }
}
