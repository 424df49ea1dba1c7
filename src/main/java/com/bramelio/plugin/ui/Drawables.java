/*
 * Loads three nine-patch images with PluginTools.loadDrawable once, when the class is initialized,
 * using whatever context PayConfig.appContext holds at that moment.
 */
package com.bramelio.plugin.ui;

import android.graphics.drawable.Drawable;

import com.bramelio.plugin.utils.PluginTools;

public final class Drawables {
    public static final Drawable shadowBackground = PluginTools.loadDrawable(PayConfig.appContext, "shadow_bg.9.png");
    public static final Drawable shadowWindow = PluginTools.loadDrawable(PayConfig.appContext, "shadow_window.9.png");
    public static final Drawable textFieldActivated = PluginTools.loadDrawable(PayConfig.appContext, "textfield_activated_holo_dark.9.png");
}
