/*
 * Typed access to the griditem_horizontal_cards_list_item layout, holding the card, its inner
 * content layout, an image and a title. The constructor fills the four final fields once. The
 * static inflate and bind methods create this type from a new inflation or from an existing view.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated
 * overloads, which do the work through ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class HorizontalCardListItemBinding extends ViewDataBinding {
  /**
   * Subclasses must pass the views in the order cardContent, cardView, image, title, because each
   * argument is assigned to the field of the same position.
   */
  protected HorizontalCardListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout cardContent, CardView cardView, ImageView image,
      TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.image = image;
    this.title = title;
  }

  /**
   * These final, non-null fields are set only in the constructor, so callers can read them
   * directly without null checks.
   */
  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default binding component and delegates to the overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the card is inflated detached, and the caller must
    // add it to a container.
    return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, null, false, component);
  }

  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HorizontalCardListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is given, the card is added to root after inflation.
    return ViewDataBinding.<HorizontalCardListItemBinding>inflateInternal(inflater, R.layout.griditem_horizontal_cards_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static HorizontalCardListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HorizontalCardListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a card view that is already inflated, naming griditem_horizontal_cards_list_item as
    // its expected layout.
    return (HorizontalCardListItemBinding)bind(component, view, R.layout.griditem_horizontal_cards_list_item);
  }
}
