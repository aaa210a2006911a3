package com.torvatec.connride.ui.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvatec.connride.StringResources;
import com.torvatec.connride.LayoutIds;
import com.torvatec.connride.ResIdTable;
import com.torvatec.connride.event.events.AppInfo;
import com.torvatec.connride.navigation.Error;
import com.torvatec.connride.utils.PermissionsUtil;

/**
 * Layout that shows an error and a hint about a missing location permission.
 */
public class ErrorLayout extends LinearLayout {

    /** Error container layout */
    private LinearLayout errorContainer;

    /** Permission container layout */
    private LinearLayout permissionContainer;

    /** Error title text view */
    private TextView errorTitle;

    /** Permission message text view */
    private TextView permissionMessage;

    /** Icon of the respective missing permission */
    private ImageView permissionIcon;

    /**
     * Constructor
     * @param context context
     * @param attrs attribute set
     */
    public ErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Returns the permission icon.
     * @param permissionName Name of the permission
     * @return The icon or <code>null</code> if there is no icon for the permission
     */
    private Drawable getPermissionIcon(final String permissionName) {
        // Reads the icon of the permission's group from the platform's own "android" resources. If
        // the permission, group or drawable is not found, it returns null and, as a side effect,
        // puts the fallback location icon on the view.
        Drawable permissionIcon = null;
        PackageManager pm = getContext().getPackageManager();
        try {
            final PermissionInfo permissionInfo = pm.getPermissionInfo(permissionName, 0);
            PermissionGroupInfo groupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
            Resources resources = pm.getResourcesForApplication("android");
            permissionIcon = resources.getDrawable(groupInfo.icon);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            permissionIcon = null;
            // default drawable that actually exists in the device firmware
            this.permissionIcon.setImageResource(android.R.drawable.ic_menu_mylocation);
        }
        return permissionIcon;
    }

    /**
     * Inits the compound view
     */
    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(LayoutIds.errorLayout, this);
        errorContainer = view.findViewById(ResIdTable.errorContainer);
        permissionContainer = view.findViewById(ResIdTable.permissionContainer);
        errorTitle = view.findViewById(ResIdTable.errorTitle);
        permissionMessage = view.findViewById(ResIdTable.permissionMessage);

        // Tapping the icon starts a permission request with this view's context.
        permissionIcon = view.findViewById(ResIdTable.permissionIcon);
        permissionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                requestPermission();
            }
        });
    }

    /**
     * Handles a click on the permission icon.
     */
    private void requestPermission() {
        PermissionsUtil.PermissionChecker.request(getContext());
    }

    /** Hides the error presentation */
    public void hideError() {
        errorContainer.setVisibility(View.GONE);
    }

    /**
     * Show the error layout and sets the error message if the given error is not <code>null</code>
     * and not a missing permission.
     * @param error the error to show
     */
    public void setError(final Error error) {
        // Every call starts from the same state: container shown, permission hint and title
        // hidden. The steps below only switch parts back on.
        errorContainer.setVisibility(View.VISIBLE);
        permissionContainer.setVisibility(View.GONE);
        errorTitle.setVisibility(View.GONE);

        boolean foundLocationPermission = AppInfo.hasLocation();
        if (!foundLocationPermission) {
            permissionContainer.setVisibility(View.VISIBLE);

            String permissionMessageContent = getResources().getString(StringResources.permissionMessage);
            // Only the text before the first period is shown. For example, "Allow location. Tap
            // icon" shows "Allow location". Without a period the whole string is used.
            final int index = permissionMessageContent.indexOf(".");
            if (index >= 0) {
                permissionMessage.setText(permissionMessageContent.substring(0, index));
            } else {
                permissionMessage.setText(permissionMessageContent);
            }
            Drawable drawable = getPermissionIcon(Manifest.permission.ACCESS_FINE_LOCATION);
            // keep the fallback icon that is set when the lookup fails
            if (drawable != null) {
                permissionIcon.setImageDrawable(drawable);
            }
        }

        if (error != null) {
            Resources res = getResources();
            // A missing-permission error stops here, so the title stays hidden and only the
            // permission hint, if any, remains.
            if (Error.MISSING_PERMISSIONS == error) {
                return;
            }
            errorTitle.setVisibility(View.VISIBLE);
            String errorTitleDescription = res.getString(StringResources.errorTitle);
            // Shows the text after the first period. For example, "Error. No route" shows " No
            // route", keeping the leading space. With no period, index is -1 and the whole string
            // is shown.
            int index = errorTitleDescription.indexOf(".");
            errorTitle.setText(errorTitleDescription.substring(index+1));
        }
    }
}
