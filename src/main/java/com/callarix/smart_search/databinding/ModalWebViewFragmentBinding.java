/*
 * Binds modal_web_view_fragment: a FrameLayout root with a header background, title text, close
 * button image and a WebView. inflate builds the tree and passes it to bind. bind fetches the four
 * children by id in that order and creates the binding only when all four are found. Otherwise it
 * throws NullPointerException carrying the missing view's resource name.
 */
package com.callarix.smart_search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.callarix.smart_search.R;

public final class ModalWebViewFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout modalWebViewHeaderBackground;

  @NonNull
  public final TextView modalWebViewTitle;

  @NonNull
  public final ImageView webViewCloseButton;

  /**
   * Only the reference is kept; bind does no setup on the WebView.
   */
  @NonNull
  public final WebView webview;

  private ModalWebViewFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout modalWebViewHeaderBackground, @NonNull TextView modalWebViewTitle,
      @NonNull ImageView webViewCloseButton, @NonNull WebView webview) {
    this.rootView = rootView;
    this.modalWebViewHeaderBackground = modalWebViewHeaderBackground;
    this.modalWebViewTitle = modalWebViewTitle;
    this.webViewCloseButton = webViewCloseButton;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ModalWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ModalWebViewFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so parent only supplies layout parameters. attachToParent true requires a
    // non-null parent or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.modal_web_view_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ModalWebViewFragmentBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can be reported by name.
    int id;
    // id is reassigned before each lookup, so the break path always knows which view failed. For
    // example, a tree without R.id.webview gets past the first three checks and reports webview.
    missingId: {
      id = R.id.modal_web_view_header_background;
      RelativeLayout modalWebViewHeaderBackground = rootView.findViewById(id);
      if (modalWebViewHeaderBackground == null) {
        break missingId;
      }

      id = R.id.modal_web_view_title;
      TextView modalWebViewTitle = rootView.findViewById(id);
      if (modalWebViewTitle == null) {
        break missingId;
      }

      id = R.id.web_view_close_button;
      ImageView webViewCloseButton = rootView.findViewById(id);
      if (webViewCloseButton == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The FrameLayout cast happens only after every child is found, so a wrong root type
      // surfaces as ClassCastException rather than the missing-view message.
      return new ModalWebViewFragmentBinding((FrameLayout) rootView, modalWebViewHeaderBackground,
          modalWebViewTitle, webViewCloseButton, webview);
    }
    // getResourceName yields the full package:type/entry name of the failed id for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
