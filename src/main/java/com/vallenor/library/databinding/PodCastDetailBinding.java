/*
 * Holds typed references to the eight views of fragment_podcast_detail: an image, text fields for
 * title, author, date and summary, and three Buttons. Static inflate overloads create the tree
 * through ViewDataBinding.inflateInternal with that layout. Static bind overloads wrap a view that
 * is already inflated. The short forms fill in DataBindingUtil.getDefaultComponent(). The
 * protected constructor only stores views, so a concrete subclass must find them first.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PodCastDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Button notesButton;

  @NonNull
  public final Button playAudioButton;

  @NonNull
  public final Button playVideoButton;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow field names alphabetically rather than view order, so a subclass must match
   * each argument to its field by type and position.
   */
  protected PodCastDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView author, TextView date, ImageView image, Button notesButton, Button playAudioButton,
      Button playVideoButton, TextView summary, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.date = date;
    this.image = image;
    this.notesButton = notesButton;
    this.playAudioButton = playAudioButton;
    this.playVideoButton = playVideoButton;
    this.summary = summary;
    this.title = title;
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Uses fragment_podcast_detail for every inflate, so a binding of this type always wraps that
    // layout.
    return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, root, attachToRoot, component);
  }

  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodCastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Creates the tree with no parent and no attach, leaving placement to the caller.
    return ViewDataBinding.<PodCastDetailBinding>inflateInternal(inflater, R.layout.fragment_podcast_detail, null, false, component);
  }

  public static PodCastDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the base bind result for fragment_podcast_detail to this type.
   */
  @Deprecated
  public static PodCastDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (PodCastDetailBinding)bind(component, view, R.layout.fragment_podcast_detail);
  }
}
