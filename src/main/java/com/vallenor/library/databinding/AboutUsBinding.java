/*
 * Binds the about-us layout to typed references for its address, title, description, image and
 * action buttons. The static inflate and bind methods all route to one layout, fragment_about_us,
 * using the default binding component unless one is given. Callers then read the public view
 * fields directly.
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

/**
 * Abstract; the concrete binding is created by the library's inflateInternal and bind calls.
 */
public abstract class AboutUsBinding extends ViewDataBinding {
  @NonNull
  public final TextView address;

  @NonNull
  public final Button callButton;

  @NonNull
  public final TextView description;

  @NonNull
  public final Button directionsButton;

  @NonNull
  public final Button emailButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button websiteButton;

  protected AboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView address, Button callButton, TextView description, Button directionsButton,
      Button emailButton, ImageView image, TextView title, Button websiteButton) {
    // The base class receives the root view and the count of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.address = address;
    this.callButton = callButton;
    this.description = description;
    this.directionsButton = directionsButton;
    this.emailButton = emailButton;
    this.image = image;
    this.title = title;
    this.websiteButton = websiteButton;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Routes to the overload with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; otherwise root only supplies layout
    // parameters.
    return ViewDataBinding.<AboutUsBinding>inflateInternal(inflater, R.layout.fragment_about_us, root, attachToRoot, component);
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root view itself.
    return ViewDataBinding.<AboutUsBinding>inflateInternal(inflater, R.layout.fragment_about_us, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout.
   */
  public static AboutUsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AboutUsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the library check that the view matches this binding.
    return (AboutUsBinding)bind(component, view, R.layout.fragment_about_us);
  }
}
