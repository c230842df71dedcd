/*
 * A CheckBox that, from every constructor, replaces its typeface with bundled Roboto Condensed
 * fonts, keeping boldness from the typeface the super constructor applied.
 */
package com.pririmex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class CustomCheckbox extends AppCompatCheckBox{
        private Context context;

        public CustomCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
                super(context, attrs, defStyleAttr);
                this.context = context;
                init();
                }

        public CustomCheckbox(Context context, AttributeSet attrs) {
                super(context, attrs);
                this.context = context;
                init();
                }

        public CustomCheckbox(Context context) {
                super(context);
                this.context = context;
                init();
                }

        /**
         * Runs after super, so the boldness check sees the typeface from XML attributes or style.
         * Both assets are loaded each time, and a missing file throws when the view is created.
         */
        private void init() {
                Typeface face_bold = Typeface.createFromAsset(context.getAssets(),
                        "RobotoCondensedBold.ttf");
                Typeface face_normal = Typeface.createFromAsset(context.getAssets(),
                        "RobotoCondensedRegular.ttf");
                if (getTypeface() != null && getTypeface().isBold()) {
                setTypeface(face_bold);
                } else {
                setTypeface(face_normal);
                }
                }
        }
