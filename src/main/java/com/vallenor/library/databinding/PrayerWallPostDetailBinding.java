/*
 * Gives typed access to the views of the R.layout.fragment_prayerwall_post layout through Android
 * data binding, with each public final field holding one view and set once by the constructor. A
 * caller gets an instance in one of two ways: inflating the layout through an inflate overload, or
 * wrapping a tree that is already inflated with bind. Every overload without a component argument
 * passes DataBindingUtil.getDefaultComponent() to its deprecated sibling. All paths therefore meet
 * in inflateInternal or bind on the same layout id.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

public abstract class PrayerWallPostDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final TextView body;

  @NonNull
  public final EditText commentText;

  @NonNull
  public final LinearLayout commentsContainer;

  @NonNull
  public final TextView date;

  @NonNull
  public final Button prayButton;

  @NonNull
  public final TextView prayCount;

  @NonNull
  public final Button sendCommentButton;

  /**
   * Field types and argument order must agree with the casts a subclass applies to its bindings
   * array, or construction fails with ClassCastException.
   */
  protected PrayerWallPostDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView author, TextView body, EditText commentText, LinearLayout commentsContainer,
      TextView date, Button prayButton, TextView prayCount, Button sendCommentButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.body = body;
    this.commentText = commentText;
    this.commentsContainer = commentsContainer;
    this.date = date;
    this.prayButton = prayButton;
    this.prayCount = prayCount;
    this.sendCommentButton = sendCommentButton;
  }

  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout parameters, and a null root leaves them unset.
    return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, root, attachToRoot, component);
  }

  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PrayerWallPostDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as passing a null parent and attachToRoot false, so the returned root view is detached
    // and has no parent layout parameters.
    return ViewDataBinding.<PrayerWallPostDetailBinding>inflateInternal(inflater, R.layout.fragment_prayerwall_post, null, false, component);
  }

  public static PrayerWallPostDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrayerWallPostDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (PrayerWallPostDetailBinding)bind(component, view, R.layout.fragment_prayerwall_post);
  }
}
