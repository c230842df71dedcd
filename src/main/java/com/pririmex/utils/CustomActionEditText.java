/*
 * An EditText that swaps its typeface for bundled Roboto Condensed fonts when constructed. It uses
 * the bold file if the typeface set by the super constructor is bold, and the regular file
 * otherwise. It also keeps the keyboard's enter action available.
 */
package com.pririmex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

    public class CustomActionEditText extends AppCompatEditText {
        private Context context;

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            InputConnection conn = super.onCreateInputConnection(outAttrs);
            // Multi-line text fields set IME_FLAG_NO_ENTER_ACTION by default, which turns the
            // enter key into a newline. Clearing the flag lets the keyboard show the configured
            // action instead.
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            return conn;
        }

        public CustomActionEditText(Context context) {
            super(context);
            this.context = context;
            init();

        }

        /**
         * Used when the view is inflated from a layout. Like the one-argument constructor, it sets
         * context and runs init(), so the field gets the custom font.
         */
        public CustomActionEditText(Context context, AttributeSet attrs) {
            super(context, attrs);
            this.context = context;
            init();
        }

        public CustomActionEditText(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            this.context = context;
            init();
        }

        /**
         * Must run after super so the typeface from attributes or style is already applied. Both
         * fonts are loaded from assets on every construction, and a missing font file throws at
         * runtime.
         */
        private void init() {
            Typeface face_bold = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensedBold.ttf");
            Typeface face_normal = Typeface.createFromAsset(context.getAssets(),
                    "RobotoCondensedRegular.ttf");
            if (getTypeface() != null && getTypeface().isBold()) {
                Log.d("TAG", "Text View is bold ");
                setTypeface(face_bold);
            } else {
                setTypeface(face_normal);
            }
        }
    }
