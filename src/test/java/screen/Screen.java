/*
 * Builds a plain-text dump of an activity for test assertions: a header with the activity's simple
 * class name, then each visible TextView's text, or its hint when the text is empty, found
 * depth-first through the view tree. If Robolectric's latest dialog is showing and was created
 * from this activity, a second section lists it the same way.
 */
package screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

/** Prints what a screen shows a person: its visible texts, and the dialog on top of it. */
public final class Screen {
    private Screen() {
    }

    public static String of(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // belongsTo unwraps ContextWrapper layers until it reaches the activity or a context that
        // is not a wrapper, so a dialog shown by another activity is left out.
        if (dialog != null && dialog.isShowing() && belongsTo(dialog.getContext(), activity)) {
            out.append("== dialog\n");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static boolean belongsTo(Context context, Activity activity) {
        while (context instanceof ContextWrapper && context != activity) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone view is skipped together with all its children, even children marked
        // visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(shown).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
