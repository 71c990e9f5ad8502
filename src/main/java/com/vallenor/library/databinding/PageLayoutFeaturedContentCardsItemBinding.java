/*
 * Declares the five view fields of a featured content card item and the static ways to get a
 * binding for its layout. The inflate overloads build the view tree from the layout resource and
 * return the binding attached to it. bind wraps a view that already exists. Both
 * PageLayoutFeaturedContentCardsItemBindingImpl and
 * PageLayoutFeaturedContentCardsItemBindingSmallImpl extend it and supply the same five views.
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
import com.vallenor.library.fragment.pagelayout.FeaturedContentCardView;

public abstract class PageLayoutFeaturedContentCardsItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView banner;

  @NonNull
  public final LinearLayout cardContent;

  /**
   * Typed as the app's FeaturedContentCardView, so the layout must use that class for the cardView
   * id or the subclass cast fails.
   */
  @NonNull
  public final FeaturedContentCardView cardView;

  @NonNull
  public final TextView description;

  @NonNull
  public final TextView title;

  /**
   * Each view is assigned exactly once. Callers read these final fields directly instead of
   * calling findViewById.
   */
  protected PageLayoutFeaturedContentCardsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView banner, LinearLayout cardContent, FeaturedContentCardView cardView,
      TextView description, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.banner = banner;
    this.cardContent = cardContent;
    this.cardView = cardView;
    this.description = description;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated root is added to root; when it is false, root only
    // provides layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentCardsItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent, so the returned root has no layout params from a container.
    return ViewDataBinding.<PageLayoutFeaturedContentCardsItemBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_card_item_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view) {
    // Defaults the component the same way the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding registered for this layout id and casts it to this type.
    return (PageLayoutFeaturedContentCardsItemBinding)bind(component, view, R.layout.griditem_featuredcontent_card_item_layout);
  }
}
