/*
 * Wraps ArrayAdapter so that position 0 shows a hint in grey, both in the closed spinner and in
 * its drop-down, while every other position shows its own item in black.
 */
package adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mellalix.payment.kit.R;

import java.util.ArrayList;

/**
 * Spinner adapter whose item 0 (the "None" entry of the list) is shown as the hint text. The
 * list itself is unchanged, so getSelectedItem() still returns "None" for it.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    private String hint;
    private Context context;

    public CustomSpinnerAdapter(Context context, ArrayList<String> items, String hint) {
        super(context, R.layout.item_spinner_layout, items);
        this.context = context;
        this.hint = hint;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        showHint(textView, position);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        showHint(textView, position);
        return textView;
    }

    /**
     * Both branches set a color because ArrayAdapter reuses views. Suppose a view first used for
     * position 0 is later handed back as convertView for position 3. super has already reset its
     * text, but without this branch it would keep the grey color.
     */
    private void showHint(TextView textView, int position) {
        if (position == 0) {
            textView.setText(hint);
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_grey));
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_black));
        }
    }
}
