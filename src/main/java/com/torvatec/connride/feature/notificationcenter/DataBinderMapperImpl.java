/*
 * The notification centre's data-binding mapper, which the app's mapper lists among its module
 * mappers. The notification centre's bindings inflate and bind themselves (NotificationsFragmentBinding
 * and the others in its databinding package), so this mapper resolves no layout, as the adapters
 * library's mapper resolves none.
 */
package com.torvatec.connride.feature.notificationcenter;

public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
