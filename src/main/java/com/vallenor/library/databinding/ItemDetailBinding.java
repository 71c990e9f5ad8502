/*
 * Gives typed access to the listitem_generic_date layout, where a card container holds month and
 * day text views beside a title and subtitle. The static inflate methods build that layout and
 * return its binding. The bind methods attach a binding to a root that was inflated from it
 * earlier. Overloads that omit the component use DataBindingUtil's default and forward to the full
 * form. The protected constructor takes the already found views from a subclass and fixes them in
 * final fields.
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

public abstract class ItemDetailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardContent;

  @NonNull
  public final TextView day;

  @NonNull
  public final TextView month;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Arguments follow alphabetical field order, which differs from the layout order the subclass
   * finds them in.
   */
  protected ItemDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardContent, TextView day, TextView month, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardContent = cardContent;
    this.day = day;
    this.month = month;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; root may be null, and attachToRoot decides whether the
    // new view is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id passed here selects the concrete binding that inflateInternal returns.
    return ViewDataBinding.<ItemDetailBinding>inflateInternal(inflater, R.layout.listitem_generic_date, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent the view is created detached and keeps no parent layout parameters.
    return ViewDataBinding.<ItemDetailBinding>inflateInternal(inflater, R.layout.listitem_generic_date, null, false, component);
  }

  public static ItemDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of a listitem_generic_date tree; the layout id governs which binding class
    // reaches the cast.
    return (ItemDetailBinding)bind(component, view, R.layout.listitem_generic_date);
  }
}
