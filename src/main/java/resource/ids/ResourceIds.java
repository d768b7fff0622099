/*
 * Gathers Android resource ids into nested static classes, one class per resource kind. Each field
 * carries an androidx annotation such as @ColorRes or @LayoutRes, which lets lint flag an id
 * passed where a different kind is expected. Every id field shown holds the same number, so any
 * two of them compare equal, and the styleable index fields all hold 1. The fields are public
 * static and not final, so they are not compile-time constants: they cannot serve as switch case
 * labels, and any code can reassign them. Several nested classes are empty and serve only as named
 * groups.
 */
package resource.ids;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;

/**
 * Resource ids, grouped by resource type.
 */
public final class ResourceIds {

    /**
     * Accepts any int and returns at once with no effect; the argument is neither checked nor
     * stored, so a call compiles for any value, annotated or not.
     */
    public static void ensureStyle(int r) {}

    /**
     * String resource ids.
     */
    public static class Strings {
        @StringRes
        public static int status_bar_notification_info_overflow = 2130771969;

    }

    /**
     * Declares no members, so nothing can be referenced through it; Animators, Arrays2, Booleans,
     * Fonts, Interpolators, Plurals and Xmls below are empty in the same way.
     */
    public static class Animations {
    }

    public static class Animators {
    }

    public static class Arrays2 {

    }

    public static class Booleans {

    }

    public static class Fonts {
    }

    public static class Interpolators {
    }

    public static class Plurals {
    }

    public static class Xmls {
    }

    /**
     * Color resource ids.
     */
    public static class Colors {
        @ColorRes
        public static int notification_icon_bg_color = 2130771969;
        @ColorRes
        public static int notification_action_color_filter = 2130771969;
        @ColorRes
        public static int androidx_core_ripple_material_light = 2130771969;
        /**
         * Holds the same value as the other three colors in this class, so a lookup by any of the
         * four reaches the same resource entry.
         */
        @ColorRes
        public static int androidx_core_secondary_text_default_material_light = 2130771969;
    }

    /**
     * Integer resource ids.
     */
    public static class Counts {
        @IntegerRes
        public static int status_bar_notification_info_maxnum = 2130771969;
    }

    /**
     * Drawable resource ids.
     */
    public static class Drawables {
        @DrawableRes
        public static int notification_bg_low = 2130771969;
        @DrawableRes
        public static int notification_action_background = 2130771969;
        @DrawableRes
        public static int notification_bg = 2130771969;
        @DrawableRes
        public static int notification_bg_low_normal = 2130771969;
        @DrawableRes
        public static int notification_bg_low_pressed = 2130771969;
        @DrawableRes
        public static int notification_bg_normal = 2130771969;
        @DrawableRes
        public static int notification_bg_normal_pressed = 2130771969;
        @DrawableRes
        public static int notification_icon_background = 2130771969;
        @DrawableRes
        public static int notification_template_icon_bg = 2130771969;
        @DrawableRes
        public static int notification_template_icon_low_bg = 2130771969;
        @DrawableRes
        public static int notification_tile_bg = 2130771969;
        /**
         * Like every other drawable here it holds the shared value, but each field is its own
         * static int, so reassigning one at runtime leaves the others unchanged.
         */
        @DrawableRes
        public static int notify_panel_notification_icon_bg = 2130771969;

    }

    /**
     * Dimension resource ids.
     */
    public static class Dimens {
        @DimenRes
        public static int notification_large_icon_height = 2130771969;
        @DimenRes
        public static int notification_large_icon_width = 2130771969;
        @DimenRes
        public static int notification_big_circle_margin = 2130771969;
        @DimenRes
        public static int notification_small_icon_size_as_large = 2130771969;
        /**
         * The compat_ fields sit in the same class as the notification_ ones because the grouping
         * here follows resource kind, not name prefix.
         */
        @DimenRes
        public static int compat_button_inset_horizontal_material = 2130771969;
        @DimenRes
        public static int compat_button_inset_vertical_material = 2130771969;
        @DimenRes
        public static int compat_button_padding_horizontal_material = 2130771969;
        @DimenRes
        public static int compat_button_padding_vertical_material = 2130771969;
        @DimenRes
        public static int compat_control_corner_material = 2130771969;
        @DimenRes
        public static int compat_notification_large_icon_max_height = 2130771969;
        @DimenRes
        public static int compat_notification_large_icon_max_width = 2130771969;
        @DimenRes
        public static int notification_action_icon_size = 2130771969;
        @DimenRes
        public static int notification_action_text_size = 2130771969;
        @DimenRes
        public static int notification_content_margin_start = 2130771969;
        @DimenRes
        public static int notification_main_column_padding_top = 2130771969;
        @DimenRes
        public static int notification_media_narrow_margin = 2130771969;
        @DimenRes
        public static int notification_right_icon_size = 2130771969;
        @DimenRes
        public static int notification_right_side_padding_top = 2130771969;
        @DimenRes
        public static int notification_small_icon_background_padding = 2130771969;
        @DimenRes
        public static int notification_subtext_size = 2130771969;
        @DimenRes
        public static int notification_top_pad = 2130771969;
        /**
         * This is the last of the twenty-two dimens; each one is read on its own, so their order
         * in this class has no effect.
         */
        @DimenRes
        public static int notification_top_pad_large_text = 2130771969;

    }

    /**
     * Layout resource ids.
     */
    public static class Layouts {
        @LayoutRes
        public static int custom_dialog = 2130771969;
        @LayoutRes
        public static int notification_action = 2130771969;
        @LayoutRes
        public static int notification_action_tombstone = 2130771969;
        @LayoutRes
        public static int notification_template_custom_big = 2130771969;
        @LayoutRes
        public static int notification_template_icon_group = 2130771969;
        @LayoutRes
        public static int notification_template_part_chronometer = 2130771969;
        @LayoutRes
        public static int notification_template_part_time = 2130771969;
    }

    /**
     * Menus and Raws declare no members, like the other empty groups above.
     */
    public static class Menus {
    }

    public static class Raws {
    }

    /**
     * Styleable attribute arrays and their indices.
     */
    public static class Styleable {
        /**
         * This is a non-final int array, so the reference can be swapped and its single element
         * overwritten; code that still holds the old array sees writes to the element but not a
         * swap of the reference.
         */
        @StyleableRes
        public static int[] GradientColorItem = {2130771969};
        /**
         * The index constants are declared apart from the array they belong to; the
         * GradientColorItem_ prefix is the only link between them.
         */
        @StyleableRes
        public static int GradientColorItem_android_color = 1;
        @StyleableRes
        public static int GradientColorItem_android_offset = 1;


        /**
         * FontFamily holds one element, and the six index fields that follow it are all set to 1.
         */
        @StyleableRes
        public static int[] FontFamily = {2130771969};
        @StyleableRes
        public static int FontFamily_fontProviderAuthority = 1;
        @StyleableRes
        public static int FontFamily_fontProviderCerts = 1;
        @StyleableRes
        public static int FontFamily_fontProviderFetchStrategy = 1;
        @StyleableRes
        public static int FontFamily_fontProviderFetchTimeout = 1;
        @StyleableRes
        public static int FontFamily_fontProviderPackage = 1;
        @StyleableRes
        public static int FontFamily_fontProviderQuery = 1;

        /**
         * The twelve GradientColor_ index fields that follow this one-element array each hold 1.
         */
        @StyleableRes
        public static int[] GradientColor = {2130771969};
        @StyleableRes
        public static int GradientColor_android_startColor = 1;
        @StyleableRes
        public static int GradientColor_android_endColor = 1;
        @StyleableRes
        public static int GradientColor_android_type = 1;
        @StyleableRes
        public static int GradientColor_android_centerX = 1;
        @StyleableRes
        public static int GradientColor_android_centerY = 1;
        @StyleableRes
        public static int GradientColor_android_gradientRadius = 1;
        @StyleableRes
        public static int GradientColor_android_tileMode = 1;
        @StyleableRes
        public static int GradientColor_android_startX = 1;
        @StyleableRes
        public static int GradientColor_android_startY = 1;
        @StyleableRes
        public static int GradientColor_android_endX = 1;
        @StyleableRes
        public static int GradientColor_android_endY = 1;
        @StyleableRes
        public static int GradientColor_android_centerColor = 1;

        /**
         * Ten FontFamilyFont_ index fields follow; font, fontStyle, fontWeight,
         * fontVariationSettings and ttcIndex each appear both with and without the android_
         * prefix.
         */
        @StyleableRes
        public static int[] FontFamilyFont = {2130771969};
        @StyleableRes
        public static int FontFamilyFont_android_font = 1;
        @StyleableRes
        public static int FontFamilyFont_android_fontWeight = 1;
        @StyleableRes
        public static int FontFamilyFont_android_fontStyle = 1;
        @StyleableRes
        public static int FontFamilyFont_android_ttcIndex = 1;
        @StyleableRes
        public static int FontFamilyFont_android_fontVariationSettings = 1;
        @StyleableRes
        public static int FontFamilyFont_font = 1;
        @StyleableRes
        public static int FontFamilyFont_fontStyle = 1;
        @StyleableRes
        public static int FontFamilyFont_fontWeight = 1;
        @StyleableRes
        public static int FontFamilyFont_fontVariationSettings = 1;
        @StyleableRes
        public static int FontFamilyFont_ttcIndex = 1;

        /**
         * Three index fields follow this array, and the last two are both named for alpha, one
         * with the android_ prefix and one without.
         */
        @StyleableRes
        public static int[] ColorStateListItem = {2130771969};
        @StyleableRes
        public static int ColorStateListItem_android_color = 1;
        @StyleableRes
        public static int ColorStateListItem_android_alpha = 1;
        @StyleableRes
        public static int ColorStateListItem_alpha = 1;


    }

    /**
     * Style resource ids.
     */
    public static class Style {
        @StyleRes
        public static int TextAppearance_Compat_Notification = 2130771969;
        @StyleRes
        public static int TextAppearance_Compat_Notification_Title = 2130771969;
        @StyleRes
        public static int Widget_Compat_NotificationActionContainer = 2130771969;
        @StyleRes
        public static int Widget_Compat_NotificationActionText = 2130771969;
        @StyleRes
        public static int TextAppearance_Compat_Notification_Time = 2130771969;
        @StyleRes
        public static int TextAppearance_Compat_Notification_Info = 2130771969;
        @StyleRes
        public static int TextAppearance_Compat_Notification_Line2 = 2130771969;

    }

    /**
     * Transitions, Mipmaps and Fractions declare no members.
     */
    public static class Transitions {

    }

    public static class Mipmaps {

    }

    public static class Fractions {

    }

    /**
     * View ids.
     */
    public static class Ids {
        @IdRes
        public static int async = 2130771969;

        @IdRes
        public static int blocking = 2130771969;

        @IdRes
        public static int forever = 2130771969;

        @IdRes
        public static int chronometer = 2130771969;

        @IdRes
        public static int notification_main_column_container = 2130771969;

        @IdRes
        public static int tag_transition_group = 2130771969;

        @IdRes
        public static int tag_unhandled_key_event_manager = 2130771969;

        @IdRes
        public static int tag_unhandled_key_listeners = 2130771969;

        @IdRes
        public static int tag_accessibility_pane_title = 2130771969;

        @IdRes
        public static int tag_screen_reader_focusable = 2130771969;

        @IdRes
        public static int tag_accessibility_heading = 2130771969;

        @IdRes
        public static int tag_accessibility_actions = 2130771969;

        /**
         * Because the field is not final, javac does not inline its value into callers; each use
         * reads the field at runtime, so a reassignment is seen everywhere.
         */
        @IdRes
        public static int notification_background = 2130771969;

        @IdRes
        public static int action_divider = 2130771969;

        @IdRes
        public static int tag_accessibility_clickable_spans = 2130771969;

        @IdRes
        public static int notification_main_column = 2130771969;

        @IdRes
        public static int action_image = 2130771969;

        @IdRes
        public static int actions = 2130771969;

        @IdRes
        public static int action_container = 2130771969;

        @IdRes
        public static int dialog_button = 2130771969;
    
        @IdRes
        public static int action_text = 2130771969;
    
        @IdRes
        public static int icon_group = 2130771969;
    
        @IdRes
        public static int time = 2130771969;
    
        @IdRes
        public static int line1 = 2130771969;
    
        @IdRes
        public static int accessibility_action_clickable_span = 2130771969;
    
        @IdRes
        public static int normal = 2130771969;
    
        /**
         * The accessibility_custom_action_ fields cover 0 to 31 with no gaps but are declared out
         * of numeric order; no code here uses the number in a name, so reordering them changes
         * nothing.
         */
        @IdRes
        public static int accessibility_custom_action_0 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_8 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_29 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_28 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_22 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_19 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_12 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_13 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_18 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_23 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_1 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_9 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_30 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_7 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_21 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_14 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_5 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_11 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_20 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_6 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_3 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_31 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_2 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_17 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_4 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_10 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_27 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_24 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_25 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_16 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_15 = 2130771969;
    
        @IdRes
        public static int accessibility_custom_action_26 = 2130771969;
    
        /**
         * Any of these id fields can be reassigned by other code because none is final, and a
         * write is seen by every later read in the process.
         */
        @IdRes
        public static int right_icon = 2130771969;
    
        @IdRes
        public static int line3 = 2130771969;
    
        @IdRes
        public static int right_side = 2130771969;
    
        @IdRes
        public static int text = 2130771969;
    
        @IdRes
        public static int info = 2130771969;
    
        @IdRes
        public static int title = 2130771969;
    
        @IdRes
        public static int italic = 2130771969;
    
        @IdRes
        public static int text2 = 2130771969;
    
        @IdRes
        public static int icon = 2130771969;
    }

    /**
     * Attribute resource ids.
     */
    public static class Attrs {

        @AttrRes
        public static int alpha = 2130771969;

        @AttrRes
        public static int font = 2130771969;

        @AttrRes
        public static int fontProviderAuthority = 2130771969;

        @AttrRes
        public static int fontProviderCerts = 2130771969;

        @AttrRes
        public static int fontProviderFetchStrategy = 2130771969;

        @AttrRes
        public static int fontProviderFetchTimeout = 2130771969;

        @AttrRes
        public static int fontProviderPackage = 2130771969;

        @AttrRes
        public static int fontProviderQuery = 2130771969;

        @AttrRes
        public static int fontStyle = 2130771969;

        @AttrRes
        public static int fontVariationSettings = 2130771969;

        @AttrRes
        public static int fontWeight = 2130771969;

        /**
         * There are twelve attribute ids in all; those from font onward share names with the
         * FontFamily_ and FontFamilyFont_ index fields but are separate statics.
         */
        @AttrRes
        public static int ttcIndex = 2130771969;
    }

}
