package resources;

import com.torvatec.connride.R;

/**
 * The layout ids of the jacket module that its binding mapper reads under these names: each is the
 * id of R.
 */
public final class JacketLayout {
    public static final int fragment_jacket_command_characteristics = R.layout.fragment_jacket_command_characteristics;
    public static final int jacket_command_fragment = R.layout.jacket_command_fragment;
    public static final int jacket_developer_settings_fragment = R.layout.jacket_developer_settings_fragment;
    public static final int jacket_info_fragment = R.layout.jacket_info_fragment;
    public static final int jacket_info_row = R.layout.jacket_info_row;

    private JacketLayout() {
    }
}
