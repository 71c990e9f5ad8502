/*
 * Gives typed access to the listitem_newsfeed layout: a card container holding an image and text
 * views for title, description, date and area. The static inflate overloads build that layout and
 * return its binding. The bind overloads attach a binding to a root already inflated from it.
 * Overloads that omit the component pass DataBindingUtil's default one to their longer forms. A
 * subclass supplies the located views to the protected constructor, which is the only place the
 * final fields are assigned.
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

public abstract class NewsFeedItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView area;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  /**
   * The parameters follow alphabetical field order (area, card, date, description, image, title),
   * so a subclass must pass its slots by name and not in layout order.
   */
  protected NewsFeedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView area, LinearLayout cardContent, TextView date, TextView description,
      ImageView image, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.area = area;
    this.cardContent = cardContent;
    this.date = date;
    this.description = description;
    this.image = image;
    this.title = title;
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot true makes the inflated view a child of root, while false
    // only borrows its layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is what lets inflateInternal create the concrete news feed binding.
    return ViewDataBinding.<NewsFeedItemBinding>inflateInternal(inflater, R.layout.listitem_newsfeed, root, attachToRoot, component);
  }

  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewsFeedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and false leave the view without a parent.
    return ViewDataBinding.<NewsFeedItemBinding>inflateInternal(inflater, R.layout.listitem_newsfeed, null, false, component);
  }

  public static NewsFeedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewsFeedItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a listitem_newsfeed tree, since the layout id decides which
    // binding class the cast receives.
    return (NewsFeedItemBinding)bind(component, view, R.layout.listitem_newsfeed);
  }
}
