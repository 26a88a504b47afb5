/*
 * Binds the splash screen's layout, whose FrameLayout root is exposed twice, as the root and as
 * the container field, along with two LinearLayouts and an ImageView. Both inflate overloads end
 * in bind, which resolves three child ids in order and takes the container from the root itself.
 * The first child that is not found ends binding with a NullPointerException that names its id.
 */
package com.melsarel.sofertaxiromaris1.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melsarel.sofertaxiromaris1.R;

public final class ActivitySplashScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout01;

  @NonNull
  public final LinearLayout MainLayout;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView imageView1;

  private ActivitySplashScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout LinearLayout01, @NonNull LinearLayout MainLayout,
      @NonNull FrameLayout container, @NonNull ImageView imageView1) {
    this.rootView = rootView;
    this.LinearLayout01 = LinearLayout01;
    this.MainLayout = MainLayout;
    this.container = container;
    this.imageView1 = imageView1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here and handled by addView below, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_splash_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.LinearLayout01;
      LinearLayout LinearLayout01 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayout01 == null) {
        break missingId;
      }

      id = R.id.MainLayout;
      LinearLayout MainLayout = ViewBindings.findChildViewById(rootView, id);
      if (MainLayout == null) {
        break missingId;
      }

      // findChildViewById searches only the root's descendants, so the root's own id could never
      // match; container is therefore the root itself, and no lookup can fail for it.
      FrameLayout container = (FrameLayout) rootView;

      // Checked after container, so a missing imageView1 is reported even though the root cast
      // already succeeded.
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // rootView and container end up as the same FrameLayout object, so getRoot() and container
      // refer to one view.
      return new ActivitySplashScreenBinding((FrameLayout) rootView, LinearLayout01, MainLayout,
          container, imageView1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
