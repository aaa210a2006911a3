/*
 * Holds the views of a screen for editing a saved place: a details text, a title field and its
 * container, a remove button and a delete button. The Place and a fragment are supplied through
 * abstract setters.
 */
package com.torvatec.connride.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.torvatec.connride.persistence.room.entity.Place;
import com.torvatec.connride.ui.more.profile.EditFavoriteFragment;
import com.torvatec.connride.ui.widget.toolbar.CenteredToolbar;

public abstract class EditFavoriteBinding extends ViewDataBinding {
  public final TextView editFavoriteDetails;

  public final ImageButton editFavoriteRemove;

  public final EditText editFavoriteTitle;

  public final RelativeLayout editFavoriteTitleContainer;

  public final Button edittextFavoriteDelete;

  protected Place mPlace;

  /**
   * Eight views arrive by position, but only five are kept. The header, the second title text and
   * the toolbar are not stored.
   */
  protected EditFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView editFavoriteDetails, TextView editFavoriteHeader, ImageButton editFavoriteRemove,
      EditText editFavoriteTitle, TextView editFavoriteTitleAct,
      RelativeLayout editFavoriteTitleContainer, Button edittextFavoriteDelete,
      CenteredToolbar editFavoriteToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.editFavoriteDetails = editFavoriteDetails;
    this.editFavoriteRemove = editFavoriteRemove;
    this.editFavoriteTitle = editFavoriteTitle;
    this.editFavoriteTitleContainer = editFavoriteTitleContainer;
    this.edittextFavoriteDelete = edittextFavoriteDelete;
  }

  public abstract void setPlace(Place place);

  /**
   * Returns mPlace as stored. The field starts null.
   */
  public Place getPlace() {
    return mPlace;
  }

  /**
   * No field holds the fragment, so unlike getPlace there is no getter for it.
   */
  public abstract void setFragment(EditFavoriteFragment fragment);
}
