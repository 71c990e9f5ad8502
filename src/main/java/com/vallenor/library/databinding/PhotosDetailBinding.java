/*
 * Holds typed references to the three views of fragment_photos_grid, a message TextView, a
 * RecyclerView and a ProgressBar, with static ways to obtain them. The inflate overloads build a
 * new tree through ViewDataBinding.inflateInternal. The bind overloads wrap a view already
 * inflated from that layout. The short forms pass DataBindingUtil.getDefaultComponent(). Instances
 * come from a concrete subclass, since the constructor is protected.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class PhotosDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The root view has no field here, so a subclass that needs it must keep its own reference.
   */
  protected PhotosDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyMessage, RecyclerView itemsRecyclerView, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyMessage = emptyMessage;
    this.itemsRecyclerView = itemsRecyclerView;
    this.progressBar = progressBar;
  }

  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource used is fragment_photos_grid, so every binding of this type wraps that
    // layout.
    return ViewDataBinding.<PhotosDetailBinding>inflateInternal(inflater, R.layout.fragment_photos_grid, root, attachToRoot, component);
  }

  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PhotosDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PhotosDetailBinding>inflateInternal(inflater, R.layout.fragment_photos_grid, null, false, component);
  }

  /**
   * Delegates with the default component to the bind overload that takes a component as a plain
   * Object.
   */
  public static PhotosDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PhotosDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (PhotosDetailBinding)bind(component, view, R.layout.fragment_photos_grid);
  }
}
