/*
 * Exposes typed handles for the six views of fragment_bible, along with static ways to create or
 * attach a binding. The inflate overloads build the layout through inflateInternal, with or
 * without a parent. The bind overloads resolve an existing view against the same layout id. Each
 * produces a subclass that fills the final fields in its constructor, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.R;

public abstract class BibleBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView chapterScroll;

  @NonNull
  public final TextView chapterText;

  @NonNull
  public final TextView emptyMessage;

  /**
   * The RecyclerView comes from the androidx recyclerview library rather than the platform
   * widgets.
   */
  @NonNull
  public final RecyclerView itemsRecyclerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  /**
   * The subclass provides views already located in the tree, in the same order as the parameters.
   * They cannot be reassigned, and _localFieldCount tells the base class how many observed fields
   * exist.
   */
  protected BibleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollView chapterScroll, TextView chapterText, TextView emptyMessage,
      RecyclerView itemsRecyclerView, ProgressBar progressBar, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chapterScroll = chapterScroll;
    this.chapterText = chapterText;
    this.emptyMessage = emptyMessage;
    this.itemsRecyclerView = itemsRecyclerView;
    this.progressBar = progressBar;
    this.title = title;
  }

  /**
   * attachToRoot decides whether root receives the inflated tree or only lends its layout
   * parameters.
   */
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the component explicitly; the non-deprecated overloads delegate here with the default
   * one.
   */
  @Deprecated
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BibleBinding>inflateInternal(inflater, R.layout.fragment_bible, root, attachToRoot, component);
  }

  /**
   * Produces a detached layout, so the caller is responsible for adding getRoot() to a parent.
   */
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent and false, matching the one-argument overload but with the given component.
   */
  @Deprecated
  @NonNull
  public static BibleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BibleBinding>inflateInternal(inflater, R.layout.fragment_bible, null, false, component);
  }

  /**
   * The view has to be inflated from fragment_bible, because the result is cast to BibleBinding.
   */
  public static BibleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds the existing view through the fragment_bible layout id and the supplied component.
   */
  @Deprecated
  public static BibleBinding bind(@NonNull View view, @Nullable Object component) {
    return (BibleBinding)bind(component, view, R.layout.fragment_bible);
  }
}
