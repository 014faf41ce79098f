/*
 * Builds a CustomDialog in code: a white vertical column with a title, an optional scrolling
 * message, an input box and a row of buttons. Builder setters only store values and create reads
 * them all at once, so setters called after create have no effect on that dialog. Each button
 * forwards its tap to the listener given to the builder, along with the dialog and the matching
 * DialogInterface button constant.
 */
package cn.gov.zenvimex.portal.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

/**
 * The app's prompt dialog. Builder.create(style) lays it out:
 * "one"   - title and a single button, the negative one;
 * "two"   - title and two buttons, the positive one on the left (usually "取消") and the negative
 *           one on the right (usually the action);
 * "other" - title, a scrolling message and the negative button (notices to read).
 * The buttons do not dismiss by themselves; their listeners do.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        /**
         * Defaults to true, so the input box appears unless edtshow(false) is called.
         */
        private boolean edtShow = true;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Resolves the string resource now, through the builder's context.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Shows or hides the input box under the title.
         */
        public Builder edtshow(boolean show) {
            this.edtShow = show;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getString(text), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getString(text), listener);
        }

        /**
         * Any style other than "two", including null or an unknown name, gets only the negative
         * button, as "one" does. The message is shown only for "other". Each call builds a new
         * dialog.
         */
        public CustomDialog create(String style) {
            final CustomDialog dialog = new CustomDialog(context);
            // The title bar must be removed before setContentView below, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Padding in pixels for 16 dp, e.g. 32 on a density-2.0 screen.
            int pad = dp(16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.dialog_title);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // A message given to "one" or "two" is dropped. With "other" but no message, only the
            // title, input box and button remain.
            if ("other".equals(style) && message != null) {
                ScrollView scrollView = new ScrollView(context);
                TextView messageView = new TextView(context);
                messageView.setId(R.id.dialog_message);
                messageView.setText(message);
                messageView.setTextSize(14);
                messageView.setPadding(0, pad / 2, 0, pad / 2);
                scrollView.addView(messageView);
                root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            // The box is added in every style; when hidden it is GONE and takes no space.
            EditText editText = new EditText(context);
            editText.setVisibility(edtShow ? View.VISIBLE : View.GONE);
            root.addView(editText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setPadding(0, pad, 0, 0);
            if ("two".equals(style)) {
                buttons.addView(button(dialog, R.id.dialog_positive, positiveButtonText,
                        positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE));
            }
            // The negative button is added in every style, even when no text or listener was set.
            buttons.addView(button(dialog, R.id.dialog_negative, negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE));
            root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            dialog.setContentView(root);
            return dialog;
        }

        private Button button(final CustomDialog dialog, int id, String text,
                              final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setId(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the tap does nothing, and since nothing else here
                    // dismisses the dialog, it stays open.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            // Zero width with weight 1 shares the row evenly: two buttons get half each, and one
            // button takes all of it.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        private int dp(int value) {
            // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is
            // 4.5, giving 5 px.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
