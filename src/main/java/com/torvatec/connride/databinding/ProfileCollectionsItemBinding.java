/*
 * Holds the views of one collection row: a description, a navigate image, a swipe layout with a
 * text container, a bottom view and a delete button container. It also carries the row's item view
 * model, supplied through an abstract setter.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.ui.more.profile.ProfileCollectionsItemViewModel;

import ru.rambler.libs.swipe_layout.SwipeLayout;

public abstract class ProfileCollectionsItemBinding extends ViewDataBinding {
  public final TextView collectionDescription;

  public final ImageView collectionsNavigateImage;

  public final SwipeLayout collectionsSwipeLayout;

  public final RelativeLayout collectionsTextContainer;

  public final FrameLayout deleteCollectionButtonContainer;

  public final FrameLayout swipeLayoutBottomView;

  /**
   * Starts null.
   */
  protected ProfileCollectionsItemViewModel mItemViewModel;

  /**
   * Ten views arrive by position, but only six are kept as fields. The positional order must match
   * the caller exactly.
   */
  protected ProfileCollectionsItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView collectionDescription, ImageView collectionImage,
      ImageView collectionsNavigateThumb, View collectionsNavigateThumb1,
      ImageView collectionThumb, ImageView collectionThumb1, SwipeLayout collectionsSwipeLayout,
      RelativeLayout collectionsTextContainer, FrameLayout deleteCollectionButtonContainer,
      FrameLayout swipeLayoutBottomView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.collectionDescription = collectionDescription;
    // collectionsNavigateImage is set from the collectionThumb argument. It therefore refers to
    // the fifth view passed, not to collectionImage or either collectionsNavigateThumb argument.
    this.collectionsNavigateImage = collectionThumb;
    this.collectionsSwipeLayout = collectionsSwipeLayout;
    this.collectionsTextContainer = collectionsTextContainer;
    this.deleteCollectionButtonContainer = deleteCollectionButtonContainer;
    this.swipeLayoutBottomView = swipeLayoutBottomView;
  }

  public abstract void setItemViewModel(ProfileCollectionsItemViewModel itemViewModel);
}
