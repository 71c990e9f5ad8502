/*
 * Holds typed references to the twelve views with ids in the R.layout.listitem_sermon_serie
 * layout: one LinearLayout, one ImageView, two ProgressBars and eight TextViews. The fields are
 * final and set only in the constructor, so a binding always refers to the views of the tree it
 * was made from. Each non-deprecated inflate or bind overload forwards to a deprecated sibling,
 * filling in DataBindingUtil.getDefaultComponent(). Those siblings call inflateInternal or
 * ViewDataBinding.bind with the same layout id.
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

public abstract class SermonSerieItemBinding extends ViewDataBinding {
  /**
   * The top view of the layout; the subclass reads it from slot 0 of the mapped bindings and
   * clears its tag.
   */
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView download;

  @NonNull
  public final ProgressBar downloadProgressBar;

  @NonNull
  public final TextView iconAudio;

  @NonNull
  public final TextView iconNotes;

  @NonNull
  public final TextView iconVideo;

  @NonNull
  public final ImageView playAudio;

  @NonNull
  public final TextView playComplete;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final TextView playRemaining;

  @NonNull
  public final TextView title;

  /**
   * Arguments come in alphabetical order of field name, not layout order, so a subclass must pass
   * each view at the position that matches its type.
   */
  protected SermonSerieItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView date, TextView download, ProgressBar downloadProgressBar,
      TextView iconAudio, TextView iconNotes, TextView iconVideo, ImageView playAudio,
      TextView playComplete, ProgressBar playProgress, TextView playRemaining, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.date = date;
    this.download = download;
    this.downloadProgressBar = downloadProgressBar;
    this.iconAudio = iconAudio;
    this.iconNotes = iconNotes;
    this.iconVideo = iconVideo;
    this.playAudio = playAudio;
    this.playComplete = playComplete;
    this.playProgress = playProgress;
    this.playRemaining = playRemaining;
    this.title = title;
  }

  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passing a parent with attachToRoot false lets the returned view take layout parameters from
    // root without being added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SermonSerieItemBinding>inflateInternal(inflater, R.layout.listitem_sermon_serie, root, attachToRoot, component);
  }

  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SermonSerieItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SermonSerieItemBinding>inflateInternal(inflater, R.layout.listitem_sermon_serie, null, false, component);
  }

  public static SermonSerieItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SermonSerieItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for view against this layout id; the cast assumes view is the root of a
    // listitem_sermon_serie layout.
    return (SermonSerieItemBinding)bind(component, view, R.layout.listitem_sermon_serie);
  }
}
