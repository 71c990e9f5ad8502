/*
 * Wraps the listitem_giving layout, whose card container holds five text views for amount, card
 * info, date, fund and status. The inflate overloads create the layout and return its binding; the
 * bind overloads attach a binding to an already inflated root. Every overload without a component
 * argument supplies DataBindingUtil's default component and defers to its longer sibling. The
 * views come from a subclass through the protected constructor and stay fixed for the life of the
 * binding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class GivingtemBinding extends ViewDataBinding {
  @NonNull
  public final TextView amount;

  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView cardInfo;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView fund;

  @NonNull
  public final TextView status;

  /**
   * The views are taken in alphabetical field order; the subclass maps its found slots onto these
   * parameters by name.
   */
  protected GivingtemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView amount, LinearLayout cardContent, TextView cardInfo, TextView date, TextView fund,
      TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.amount = amount;
    this.cardContent = cardContent;
    this.cardInfo = cardInfo;
    this.date = date;
    this.fund = fund;
    this.status = status;
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root; false only uses root, which may be null,
    // for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal uses the layout id to create the concrete binding, which is returned as this
    // abstract type.
    return ViewDataBinding.<GivingtemBinding>inflateInternal(inflater, R.layout.listitem_giving, root, attachToRoot, component);
  }

  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static GivingtemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent: null root and false, so the view is left unattached.
    return ViewDataBinding.<GivingtemBinding>inflateInternal(inflater, R.layout.listitem_giving, null, false, component);
  }

  public static GivingtemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GivingtemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of a listitem_giving tree, because that layout id decides which
    // binding class the cast receives.
    return (GivingtemBinding)bind(component, view, R.layout.listitem_giving);
  }
}
