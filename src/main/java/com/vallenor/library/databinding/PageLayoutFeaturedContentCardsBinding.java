/*
 * Declares the view fields of the featured content cards page layout and the static entry points
 * that create a binding for it. Every inflate and bind overload ends in a ViewDataBinding call
 * keyed to the same layout resource. The short overloads only add DataBindingUtil's default
 * component before forwarding. The fields are set once in the constructor, so a subclass must
 * supply each view already cast to its type.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;
import com.vallenor.library.fragment.pagelayout.WrapHeightLinearLayout;

public abstract class PageLayoutFeaturedContentCardsBinding extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollView cardsScroll;

  @NonNull
  public final WrapHeightLinearLayout cardsViewPager;

  @NonNull
  public final TextView title;

  /**
   * The local field count is forwarded unchanged. The implementation passes 0 because it observes
   * no fields.
   */
  protected PageLayoutFeaturedContentCardsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HorizontalScrollView cardsScroll, WrapHeightLinearLayout cardsViewPager, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardsScroll = cardsScroll;
    this.cardsViewPager = cardsViewPager;
    this.title = title;
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component and defers to the overload that takes one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new view is added to root; when it is false, root only
    // supplies layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentCardsBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, root, attachToRoot, component);
  }

  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageLayoutFeaturedContentCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToRoot false, so the root is returned detached and without parent
    // layout params.
    return ViewDataBinding.<PageLayoutFeaturedContentCardsBinding>inflateInternal(inflater, R.layout.griditem_featuredcontent_cards_page_layout, null, false, component);
  }

  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageLayoutFeaturedContentCardsBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds the binding through this layout id and casts it to this abstract type.
    return (PageLayoutFeaturedContentCardsBinding)bind(component, view, R.layout.griditem_featuredcontent_cards_page_layout);
  }
}
