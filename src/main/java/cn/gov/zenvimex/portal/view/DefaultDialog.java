/*
 * The Builder only stores the title, message, button label and listener; create() builds the whole
 * dialog in code as a white vertical LinearLayout with a centred title, the message and one
 * full-width button, padded by 16dp. The texts are copied into the views once, when create() runs.
 * The listener field is read at each click, so setNegativeButton still takes effect after
 * create(). The button never dismisses the dialog by itself; the listener has to do that.
 */
package cn.gov.zenvimex.portal.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.gov.zenvimex.portal.R;

/**
 * Message dialog: title, message and one button, whose listener decides what happens.
 */
public class DefaultDialog extends Dialog {

    public DefaultDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public DefaultDialog create() {
            final DefaultDialog dialog = new DefaultDialog(context);
            // Must come before setContentView; it removes the platform title bar so only the own
            // title view shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 16dp in pixels, truncated by the int cast: a density of 2.0 gives 32 px, and 1.5
            // gives 24.
            int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setBackgroundColor(Color.WHITE);
            root.setPadding(pad, pad, pad, pad);

            TextView titleView = new TextView(context);
            // Fixed ids let code holding the dialog find each view with findViewById.
            titleView.setId(R.id.dialog_title);
            titleView.setText(title);
            titleView.setTextSize(17);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setId(R.id.dialog_message);
            messageView.setText(message);
            messageView.setGravity(Gravity.CENTER);
            // Only vertical padding, spacing the message from the title above and the button
            // below.
            messageView.setPadding(0, pad, 0, pad);
            root.addView(messageView);

            Button button = new Button(context);
            button.setId(R.id.dialog_negative);
            button.setText(negativeButtonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a click does nothing and the dialog stays open.
                    if (negativeButtonClickListener != null) {
                        // The listener gets the same arguments as the negative button of a
                        // platform alert dialog.
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
            root.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            return dialog;
        }
    }
}
