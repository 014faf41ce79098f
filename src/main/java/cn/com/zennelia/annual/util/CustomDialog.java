/*
 * Builds a prompt dialog in code rather than from a layout. The Builder collects the title,
 * whether to show the edit box, and each button's text and listener. create(type) then lays out a
 * vertical column of title, edit box and a row of buttons. The edit box is created every time and
 * only hidden when not wanted, so callers can read it after create. The positive button goes in
 * only for type "two" with its text set, and the negative only when its text is set.
 */
package cn.com.zennelia.annual.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Prompt dialog: a title, an optional edit box and one ("one") or two ("two") buttons. The negative
 * button is the confirm button and is always shown; the positive button only in "two".
 */
public class CustomDialog extends Dialog {

    /**
     * Set only by Builder.create; on a dialog made with the constructor alone it stays null.
     */
    private EditText editText;

    public CustomDialog(Context context) {
        super(context);
    }

    public EditText getEditText() {
        return editText;
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private boolean showEdit;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource id is resolved at once through the context, so the title keeps any styling
         * the resource text carries.
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Only toggles visibility in create; the edit box exists either way and can be read
         * through getEditText.
         */
        public Builder edtshow(boolean show) {
            this.showEdit = show;
            return this;
        }

        /**
         * The resource text is turned into a String here, so styled spans in it are dropped before
         * the button shows it.
         */
        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text).toString(), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text).toString(), listener);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Any type other than "two", including null, gives at most the negative button. With
         * neither text set, the button row stays empty.
         */
        public CustomDialog create(String type) {
            final CustomDialog dialog = new CustomDialog(context);
            // Asking for the window feature must come before setContentView, as Android requires
            // window features to be set before content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            // These paddings are raw pixels, not density-independent units, so they look smaller
            // on dense screens.
            root.setPadding(40, 40, 40, 20);
            TextView titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setText(title);
            root.addView(titleView);
            dialog.editText = new EditText(context);
            dialog.editText.setVisibility(showEdit ? View.VISIBLE : View.GONE);
            root.addView(dialog.editText);
            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            root.addView(buttons);
            // The positive button is added first, so when both buttons show it sits on the left.
            if ("two".equals(type) && positiveText != null) {
                buttons.addView(button(dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE));
            }
            if (negativeText != null) {
                buttons.addView(button(dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE));
            }
            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final CustomDialog dialog, CharSequence text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(text);
            // Width 0 with weight 1 makes the buttons share the row equally, one half each when
            // two are shown.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A set listener gets the dialog and the BUTTON_ constant and must dismiss the
                    // dialog itself. Without a listener the click only dismisses it.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            return button;
        }
    }
}
