package com.torvatec.connride.feature.k06;

import com.torvatec.connride.R;

/**
 * The layout ids of the k06 module that its binding mapper reads under these names: each is the id
 * of R.
 */
public final class K06Layout {
    public static final int k06_developer_settings_fragment = R.layout.k06_developer_settings_fragment;
    public static final int k06_info_row = R.layout.k06_info_row;

    private K06Layout() {
    }
}
