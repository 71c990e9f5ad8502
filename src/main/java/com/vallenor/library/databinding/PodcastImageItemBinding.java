/*
 * Holds typed references to the views of the listitem_podcast_image layout and gives static
 * factories that inflate that layout or bind an existing view to it. The inflate and bind
 * overloads without a component argument fill in DataBindingUtil's default component and delegate
 * to the overloads that take one. Those overloads pass R.layout.listitem_podcast_image to
 * ViewDataBinding's inflateInternal or bind. A concrete subclass supplies the view instances
 * through the protected constructor, which stores each in a final public field.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Abstract so that a concrete subclass, which locates the views inside the inflated hierarchy, can
 * hand them to the constructor.
 */
public abstract class PodcastImageItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView itemDescription1;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final Button itemRegistrationButton;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final ProgressBar playProgress;

  @NonNull
  public final LinearLayout textContainer;

  /**
   * Each view argument is stored unchanged in its field; the component, root and local field count
   * go to the base class.
   */
  protected PodcastImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView arrow, ConstraintLayout cardContent, View divider, TextView itemDescription1,
      ImageView itemImage, Button itemRegistrationButton, TextView itemTitle,
      ProgressBar playProgress, LinearLayout textContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.arrow = arrow;
    this.cardContent = cardContent;
    this.divider = divider;
    this.itemDescription1 = itemDescription1;
    this.itemImage = itemImage;
    this.itemRegistrationButton = itemRegistrationButton;
    this.itemTitle = itemTitle;
    this.playProgress = playProgress;
    this.textContainer = textContainer;
  }

  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the result is not attached to any ViewGroup.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated views are added to root; with false, root is only
    // consulted for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns its binding, typed through the
    // explicit type argument.
    return ViewDataBinding.<PodcastImageItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_image, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PodcastImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with a null parent and no attachment.
    return ViewDataBinding.<PodcastImageItemBinding>inflateInternal(inflater, R.layout.listitem_podcast_image, null, false, component);
  }

  public static PodcastImageItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PodcastImageItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind looks up the binding registered for this layout id on the view; the result is
    // cast to this type.
    return (PodcastImageItemBinding)bind(component, view, R.layout.listitem_podcast_image);
  }
}
