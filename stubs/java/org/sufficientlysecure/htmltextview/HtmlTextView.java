/*
 * Stand-in for the html-textview library's HtmlTextView (org.sufficientlysecure.htmltextview).
 * Not the real library: only what this app calls, written from its callers.
 */
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that shows HTML given to setHtml. */
public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHtml(String html) {
        // Unlike the library, this sets no tag handler or link movement method, so links are not
        // tappable.
        setText(Html.fromHtml(html));
    }
}
