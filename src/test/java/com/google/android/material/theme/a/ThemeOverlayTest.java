/*
 * Checks under Robolectric what the tests expect a_2.b to return for a light AppCompat context and
 * a set of view attributes. With materialThemeOverlay named, it should return a context themed
 * with that overlay, with the view's android:theme applied over it. With no overlay named, it
 * should return the same context.
 */
package com.google.android.material.theme.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeOverlayTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat_Light);

    /**
     * Reads isLightTheme through the theme, resolving references; a nonzero data value means a
     * light theme.
     */
    private static boolean isLight(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.isLightTheme, value, true);
        return value.data != 0;
    }

    @Test
    public void wrapsTheContextWithTheOverlayThatTheAttributesName() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark").build();
        Context wrapped = a_2.b(context, attrs, 0, 0);
        // The cast holds only if the result is a ContextThemeWrapper, and its theme resource must
        // be the dark overlay itself.
        assertEquals(R.style.ThemeOverlay_AppCompat_Dark, ((ContextThemeWrapper) wrapped).getThemeResId());
        assertFalse(isLight(wrapped));
        // already wrapped with the same overlay: not wrapped again
        assertSame(wrapped, a_2.b(wrapped, attrs, 0, 0));
    }

    @Test
    public void theViewsOwnThemeGoesOverTheOverlay() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/ThemeOverlay.AppCompat.Dark")
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Light").build();
        // A dark overlay plus a light android:theme must still resolve as light, so the view's
        // theme has to win.
        assertTrue(isLight(a_2.b(context, attrs, 0, 0)));
    }

    @Test
    public void withoutAnOverlayTheContextIsReturnedAsItIs() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.theme, "@style/ThemeOverlay.AppCompat.Dark").build();
        // With only android:theme given, the test expects the very same instance back, not a fresh
        // wrapper.
        assertSame(context, a_2.b(context, attrs, 0, 0));
    }
}
