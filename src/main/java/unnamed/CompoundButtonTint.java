/*
 * Static helpers that reach a CompoundButton's button drawable and tint by forwarding each call to
 * a nested holder class, which calls the matching platform method on the button directly. The
 * public methods take the button first and add no checks of their own, so a null button fails
 * inside the platform call. Both nested classes are abstract and hold only static methods, so they
 * act as call groupings and are never instantiated.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class CompoundButtonTint {
    public static Drawable getButtonDrawable(CompoundButton button) {
        return ButtonDrawableApi.getButtonDrawableImpl(button);
    }

    public static void setButtonTintList(CompoundButton button, ColorStateList tintList) {
        ButtonTintApi.setButtonTintListImpl(button, tintList);
    }

    public static void setButtonTintMode(CompoundButton button, PorterDuff.Mode tintMode) {
        ButtonTintApi.setButtonTintModeImpl(button, tintMode);
    }

    abstract static class ButtonDrawableApi {
        static Drawable getButtonDrawableImpl(CompoundButton button) {
            return button.getButtonDrawable();
        }
    }

    abstract static class ButtonTintApi {
        static ColorStateList getButtonTintList(CompoundButton button) {
            return button.getButtonTintList();
        }

        static PorterDuff.Mode getButtonTintMode(CompoundButton button) {
            return button.getButtonTintMode();
        }

        static void setButtonTintListImpl(CompoundButton button, ColorStateList tintList) {
            button.setButtonTintList(tintList);
        }

        static void setButtonTintModeImpl(CompoundButton button, PorterDuff.Mode tintMode) {
            button.setButtonTintMode(tintMode);
        }
    }
}
