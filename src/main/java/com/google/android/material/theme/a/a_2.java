package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

/**
 * Resolves the Material theme overlay for a view and returns a context wrapped with it.
 */
public class a_2 {
    private static final int[] OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};
    /**
     * Order matters: index 0 is android:theme and index 1 is R.attr.theme, matching the reads in
     * obtainThemeId().
     */
    private static final int[] THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};

    // Reads the theme overlay resource id for the given style attributes.
    private static int obtainOverlayId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        int overlayId = array.getResourceId(0, 0);
        array.recycle();
        return overlayId;
    }

    // Returns android:theme if set, otherwise the app theme attribute.
    private static int obtainThemeId(Context context, AttributeSet attributeSet) {
        TypedArray array = context.obtainStyledAttributes(attributeSet, THEME_ATTRS);
        int androidTheme = array.getResourceId(0, 0);
        int appTheme = array.getResourceId(1, 0);
        array.recycle();
        if (androidTheme == 0) {
            androidTheme = appTheme;
        }

        return androidTheme;
    }

    // Wraps the context with the overlay theme unless it is already wrapped with the same one.
    public static Context b(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int overlayId = obtainOverlayId(context, attributeSet, defStyleAttr, defStyleRes);
        boolean alreadyWrapped;
        // Skips wrapping when the context is already a ContextThemeWrapper reporting the same overlay id, so
        // repeated calls do not stack wrappers.
        if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayId) {
            alreadyWrapped = true;
        } else {
            alreadyWrapped = false;
        }

        Context result = context;
        // An overlay id of 0 returns the original context, even when a theme attribute is set.
        if (overlayId != 0) {
            result = context;
            if (!alreadyWrapped) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(context, overlayId);
                int themeId = obtainThemeId(context, attributeSet);
                result = wrapper;
                if (themeId != 0) {
                    // Applied after the overlay with force true, so the view's own theme attribute
                    // overrides the overlay.
                    wrapper.getTheme().applyStyle(themeId, true);
                    result = wrapper;
                }
            }
        }

        return result;
    }
}
