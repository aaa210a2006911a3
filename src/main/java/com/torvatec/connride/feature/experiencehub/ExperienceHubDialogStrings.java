/*
 * String resource ids for the header parameter dialog's title and its save and cancel buttons.
 */
package com.torvatec.connride.feature.experiencehub;

import com.torvatec.connride.R;

/**
 * The strings of the header parameter dialog.
 */
public final class ExperienceHubDialogStrings {
  public static final int title = R.string.experience_hub_header_parameter_title;
  public static final int positive = R.string.experience_hub_header_parameter_save;
  public static final int negative = R.string.experience_hub_header_parameter_cancel;
}
