/*
 * Provides typed fields for the five views with ids in the fragment_video_detail layout: three
 * TextSwitchers, a RecyclerView and a FrameLayout. The fields are final and assigned only in the
 * constructor. The static inflate overloads create instances by inflating the layout, while bind
 * attaches to a view tree that is already inflated. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class VideoDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextSwitcher date;

  @NonNull
  public final RecyclerView horizontalViewPager;

  @NonNull
  public final FrameLayout mediaContainer;

  @NonNull
  public final TextSwitcher summary;

  @NonNull
  public final TextSwitcher title;

  /**
   * Views arrive in alphabetical field order, date through title, which differs from their slot
   * order in the subclass, so each argument position must keep its type.
   */
  protected VideoDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextSwitcher date, RecyclerView horizontalViewPager, FrameLayout mediaContainer,
      TextSwitcher summary, TextSwitcher title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.horizontalViewPager = horizontalViewPager;
    this.mediaContainer = mediaContainer;
    this.summary = summary;
    this.title = title;
  }

  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_video_detail, root, attachToRoot, component);
  }

  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Returns a detached view: no parent is given and nothing is attached.
    return ViewDataBinding.<VideoDetailBinding>inflateInternal(inflater, R.layout.fragment_video_detail, null, false, component);
  }

  public static VideoDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view being the root of a fragment_video_detail layout.
    return (VideoDetailBinding)bind(component, view, R.layout.fragment_video_detail);
  }
}
