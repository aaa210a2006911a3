/*
 * Abstract binding holding an image and two text views, plus number, flag, title and subtitle
 * variables whose setters a subclass implements.
 */
package com.torvatec.cnrd.feature.cradle.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CradleTextBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView primaryText;
    public final TextView secondaryText;
    
    /**
     * The boxed Integer and Boolean types allow number and flag to be null, which primitive fields
     * could not hold.
     */
    protected Integer number;
    protected Boolean flag;
    protected String title;
    protected String subtitle;

    protected CradleTextBinding(Object component, View root, int localFieldCount, ImageView image, TextView primaryText, TextView secondaryText) {
        super(component, root, localFieldCount);
        this.image = image;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    public abstract void setNumber(Integer number);

    public abstract void setFlag(Boolean flag);

    public abstract void setTitle(String title);

    public abstract void setSubtitle(String subtitle);
}
