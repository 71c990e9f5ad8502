/*
 * Gives typed access to the five views of the listitem_sermonserieslist_lastplayed layout: a
 * LinearLayout container, an ImageView, a ProgressBar and two TextViews. An instance comes from
 * inflating that layout or from binding a copy that is already inflated. Each public overload
 * fills in DataBindingUtil.getDefaultComponent() and hands off to its deprecated counterpart,
 * which names the layout id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class SermonSeriesListLastPlayedBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Only stores the views it is given; in a subclass these come from the mapped bindings array,
   * each cast to the field's declared type.
   */
  protected SermonSeriesListLastPlayedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, ImageView image, ProgressBar playProgress, TextView subtitle,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.image = image;
    this.playProgress = playProgress;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SermonSeriesListLastPlayedBinding>inflateInternal(inflater, R.layout.listitem_sermonserieslist_lastplayed, root, attachToRoot, component);
  }

  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSeriesListLastPlayedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the layout_ attributes on the layout's root are not turned into
    // layout parameters until the view is added somewhere.
    return ViewDataBinding.<SermonSeriesListLastPlayedBinding>inflateInternal(inflater, R.layout.listitem_sermonserieslist_lastplayed, null, false, component);
  }

  public static SermonSeriesListLastPlayedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SermonSeriesListLastPlayedBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds when view is the root of a listitem_sermonserieslist_lastplayed layout.
    return (SermonSeriesListLastPlayedBinding)bind(component, view, R.layout.listitem_sermonserieslist_lastplayed);
  }
}
