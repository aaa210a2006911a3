/*
 * The experience hub's data-binding mapper, which the second app mapper (WelviTix) lists among its
 * module mappers. The experience hub's screens use view bindings that inflate themselves
 * (s2.ExperienceHubFragmentBinding, s2.DialogHeaderParameterBinding), so this mapper resolves no
 * layout, as the adapters library's mapper resolves none.
 */
package com.torvatec.connride.feature.experiencehub;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
