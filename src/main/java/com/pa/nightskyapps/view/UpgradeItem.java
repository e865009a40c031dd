/*
 * A compound row view that inflates a layout with an image, a title and a description into itself,
 * then fills those child views from XML attributes. The constructor inflates first, looks up the
 * three children and only then applies attributes, so the public setters can later override any of
 * the three values at runtime.
 */
package com.pa.nightskyapps.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.LayoutIds;
import app.ui.Styleables;
import app.ui.ViewIds;

public class UpgradeItem extends LinearLayout {

    /**
     * Set once in initViews from the inflated layout; applyAttributes and the three setters write
     * through these references.
     */
    private ImageView imageView;
    private TextView titleView;
    private TextView descriptionView;

    public UpgradeItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's views as children of this
        // LinearLayout, which is why the findViewById calls below can find them.
        View.inflate(context, LayoutIds.upgradeItemLayout, this);
        imageView = findViewById(ViewIds.upgradeItemImage);
        titleView = findViewById(ViewIds.upgradeItemTitle);
        descriptionView = findViewById(ViewIds.upgradeItemDescription);

        applyAttributes(context, attrs);
    }

    /**
     * Each attribute that is absent stays null and leaves its view showing whatever the inflated
     * layout gave it; when attrs is null nothing is read and no view changes.
     */
    public void applyAttributes(Context context, AttributeSet attrs) {
        // get all of the attributes
        String title = null;
        String description = null;
        Drawable image = null;

        if (attrs != null) {
            TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.UpgradeItem, 0, 0);
            if (attributes != null) {
                try {
                    title = attributes.getString(Styleables.UpgradeItemTitle);
                    description = attributes.getString(Styleables.UpgradeItemDescription);
                    image = attributes.getDrawable(Styleables.UpgradeItemImage);
                } finally {
                    // Recycling in finally hands the TypedArray back even if one of the getters
                    // throws.
                    attributes.recycle();
                }
            }
        }

        if (title != null) {
            titleView.setText(title);
        }

        if (description != null) {
            descriptionView.setText(description);
        }

        if (image != null) {
            imageView.setImageDrawable(image);
        }
    }

    public void setUpgradeItemDescription(@NonNull String description) {
        descriptionView.setText(description);
    }

    public void setUpgradeItemImage(@NonNull Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setUpgradeItemTitle(@NonNull String title) {
        titleView.setText(title);
    }
}
