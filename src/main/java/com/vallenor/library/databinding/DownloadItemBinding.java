/*
 * Typed access to the views of the listitem_download_item_layout layout. Eight view references are
 * held in final fields that the constructor fills once. The static inflate and bind methods turn
 * either a new inflation or an existing view into this type. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads, which do the work
 * through ViewDataBinding.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class DownloadItemBinding extends ViewDataBinding {
  /**
   * Subclasses must pass the views in this parameter order (area, cardContent, checkbox, details,
   * divider, progressBar, statusGlyph, title), because each argument is assigned to the field of
   * the same position.
   */
  protected DownloadItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView area, ConstraintLayout cardContent, CheckBox checkbox, TextView details,
      View divider, ProgressBar progressBar, TextView statusGlyph, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.area = area;
    this.cardContent = cardContent;
    this.checkbox = checkbox;
    this.details = details;
    this.divider = divider;
    this.progressBar = progressBar;
    this.statusGlyph = statusGlyph;
    this.title = title;
  }

  /**
   * These fields are final and marked non-null, and they are set only by the constructor, so they
   * always point to the views found at binding time.
   */
  @NonNull
  public final TextView area;

  @NonNull
  public final ConstraintLayout cardContent;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final TextView details;

  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusGlyph;

  @NonNull
  public final TextView title;

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the row is inflated detached, and the caller must add
    // it to a container itself.
    return ViewDataBinding.<DownloadItemBinding>inflateInternal(inflater, R.layout.listitem_download_item_layout, null, false, component);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is given, the inflated layout is added to root; otherwise
    // root is used only for layout parameters.
    return ViewDataBinding.<DownloadItemBinding>inflateInternal(inflater, R.layout.listitem_download_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DownloadItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated, naming listitem_download_item_layout as the layout it
    // is expected to come from.
    return (DownloadItemBinding)bind(component, view, R.layout.listitem_download_item_layout);
  }
}
