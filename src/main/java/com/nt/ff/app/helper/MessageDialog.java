/*
 * A one-button message dialog that shows itself from its constructor. Each setter stores its value
 * in a field and also applies it to the views when they exist. The views are only looked up in
 * onCreate, so values set before the first show are replayed there. Pressing the button dismisses
 * the dialog and then calls the optional confirm callback.
 */
package com.nt.ff.app.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nt.ff.app.R;

public class MessageDialog extends android.support.v7.app.AppCompatDialog {

    private Callback listener;
    private String message;
    private String buttonText;
    /**
     * Zero means no resource is set; onCreate uses the resource only when the id is above zero and
     * otherwise falls back to the string.
     */
    private int messageResId = 0;
    private int buttonResId = 0;
    /**
     * onCreate reapplies only a non-VISIBLE value; otherwise the button keeps the visibility it
     * has in the layout.
     */
    private int buttonVisibility = View.VISIBLE;
    private Typeface typeface;
    private TextView messageView;
    private Button button;

    public MessageDialog(Context context, String message) {
        this(context, message, null, null);
    }

    public MessageDialog(Context context, String message, Callback listener) {
        this(context, message, null, listener);
    }

    public MessageDialog(Context context, int messageResId) {
        this(context, messageResId, null, null);
    }

    public MessageDialog(Context context, int messageResId, Callback listener) {
        this(context, messageResId, null, listener);
    }

    /**
     * Any exception thrown while setting up or showing the dialog is printed and swallowed, so the
     * caller still gets an instance that may not be on screen.
     */
    public MessageDialog(Context context, String message, Typeface typeface, Callback listener) {
        super(context);
        try {
            setMessage(message);
            setCancelable(false);
            if (typeface != null) {
                setTypeface(typeface);
            }
            if (listener != null) {
                setListener(listener);
            }
            // show() runs onCreate on first display, and onCreate applies the message and typeface
            // stored just above, because messageView was still null when they were set.
            show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like the string constructor, but the message comes from a string resource.
     */
    public MessageDialog(Context context, int messageResId, Typeface typeface, Callback listener) {
        super(context);
        try {
            setMessageRes(messageResId);
            setCancelable(false);
            if (typeface != null) {
                setTypeface(typeface);
            }
            if (listener != null) {
                setListener(listener);
            }
            show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public MessageDialog setMessageRes(int messageResId) {
        this.messageResId = messageResId;
        if(messageView != null) {
            messageView.setText(messageResId);
        }
        return MessageDialog.this;
    }

    public MessageDialog setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if(messageView != null) {
            messageView.setTypeface(typeface);
        }
        if(button != null) {
            // The button always takes the bold style of the given typeface.
            button.setTypeface(typeface, Typeface.BOLD);
        }
        return MessageDialog.this;
    }

    public MessageDialog setListener(Callback listener) {
        this.listener = listener;
        return MessageDialog.this;
    }

    public MessageDialog setMessage(String message) {
        this.message = message;
        if(messageView != null) {
            messageView.setText(message);
        }
        return MessageDialog.this;
    }

    /**
     * Unlike most setters here this returns nothing, so it cannot be chained.
     */
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
        if(button != null) {
            button.setText(buttonText);
        }
    }

    public void setButtonRes(int buttonResId) {
        this.buttonResId = buttonResId;
        if(button != null) {
            button.setText(buttonResId);
        }
    }

    public MessageDialog setButtonVisibility(int buttonVisibility) {
        this.buttonVisibility = buttonVisibility;
        if(button != null) {
            button.setVisibility(buttonVisibility);
        }
        return MessageDialog.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);

        // Sets the window's enter and exit animations from the dialog animation style.
        getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        // The layout must contain views with the platform ids message and button1; without the
        // button, the listener call below throws.
        messageView = (TextView) findViewById(android.R.id.message);
        button = (Button) findViewById(android.R.id.button1);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, so the callback runs after the dialog has closed.
                dismiss();

                if(listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // A message resource takes precedence over a message string, and the button text below
        // follows the same rule.
        if(this.messageResId > 0) {
            setMessageRes(messageResId);
        } else if(this.message != null) {
            setMessage(message);
        }

        if(this.buttonResId > 0) {
            setButtonRes(buttonResId);
        }else if(this.buttonText != null) {
            setButtonText(buttonText);
        }

        if(this.buttonVisibility != View.VISIBLE) {
            setButtonVisibility(this.buttonVisibility);
        }

        if(this.typeface != null) {
            setTypeface(typeface);
        }
    }

    public static interface Callback {
        public void onConfirm();
    }
}
