/*
 * Declares the binding for a list-style page layout row: an arrow image, an icon image, title and
 * subtitle texts, and a cardContent container. inflate and bind overloads create the binding for
 * R.layout.griditem_listview_page_layout. The overloads without a component pass DataBindingUtil's
 * default to the deprecated ones that accept it. Those end in inflateInternal or
 * ViewDataBinding.bind. The constructor fills the final fields once from views already cast by a
 * subclass.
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

public abstract class PageLayoutListViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * The local field count is handed to ViewDataBinding unchanged.
   */
  protected PageLayoutListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, LinearLayout cardContent, ImageView icon, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot chooses between adding the new root to root and only taking its layout params.
    return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the root is returned detached without container layout params.
    return ViewDataBinding.<PageLayoutListViewBinding>inflateInternal(inflater, R.layout.griditem_listview_page_layout, null, false, component);
  }

  public static PageLayoutListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the binding found for this layout id to this type.
    return (PageLayoutListViewBinding)bind(component, view, R.layout.griditem_listview_page_layout);
  }
}
