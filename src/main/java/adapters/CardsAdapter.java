/*
 * Shows saved cards in a RecyclerView with one selectable row at a time. The selection lives in
 * the adapter as selected_card_id and selected_cvv, not in the rows, and onBindViewHolder redraws
 * each row from them, so recycled views never keep a stale radio state or CVV. Click and text
 * listeners are attached once per holder in onCreateViewHolder and find the current card through
 * getAdapterPosition. Each selection change or CVV edit is pushed to the CvvListener through
 * reportSelection, and these calls are skipped while the listener is null.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellalix.payment.kit.R;

import java.util.ArrayList;

import datamodels.CardDataModel;
import listeners.CvvListener;

/**
 * The saved cards. One card at a time is selected (by its row or radio button); only the
 * selected row takes a CVV. Choosing a card and typing its CVV are reported through
 * CvvListener.selectedCardDetails, the delete button through CvvListener.deleteCard.
 */
public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardViewHolder> {

    private ArrayList<CardDataModel> cardList;
    private Activity activity;
    private CvvListener cvvListener;

    // card_id of the selected card, -1 while none is chosen
    private int selected_card_id = -1;
    /**
     * Holds the CVV typed into the selected row. It is cleared whenever another card is picked, so
     * a CVV never carries over to a different card.
     */
    private String selected_cvv = "";

    public CardsAdapter(ArrayList<CardDataModel> cardList, Context context, Activity activity) {
        this.cardList = cardList;
        this.activity = activity;
    }

    public void setSelectedCvvListener(CvvListener cvvListener) {
        this.cvvListener = cvvListener;
    }

    /**
     * Replaces the whole list rather than removing one item. The selected id is kept, and no row
     * matches it once the selected card is no longer in the list.
     */
    public void removeCard(ArrayList<CardDataModel> cardList) {
        this.cardList = cardList;
        notifyDataSetChanged();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioSelectCard;
        ImageView imageCardType;
        TextView textCardNumber;
        EditText editCardCvv;
        Button buttonDeleteCard;

        public CardViewHolder(View itemView) {
            super(itemView);
            radioSelectCard = (RadioButton) itemView.findViewById(R.id.radio_select_saved_card);
            imageCardType = (ImageView) itemView.findViewById(R.id.image_saved_card_type);
            textCardNumber = (TextView) itemView.findViewById(R.id.text_saved_card_number);
            editCardCvv = (EditText) itemView.findViewById(R.id.edit_saved_card_cvv);
            buttonDeleteCard = (Button) itemView.findViewById(R.id.button_delete_saved_card);
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_saved_card, parent, false);
        final CardViewHolder holder = new CardViewHolder(view);

        View.OnClickListener selectListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is being removed or the data changed before layout,
                // so the tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                CardDataModel card = cardList.get(position);
                // Tapping the card already selected does nothing, so its CVV is not wiped.
                // Example: card 7 is selected with "123" and the user taps card 7 again, so
                // nothing changes. A tap on card 9 sets selected_card_id to 9 and the CVV to "",
                // rebinds all rows and reports card 9 with an empty CVV.
                if (card.card_id != selected_card_id) {
                    selected_card_id = card.card_id;
                    selected_cvv = "";
                    // Rebinding all rows unchecks the previous radio button and disables its CVV
                    // field.
                    notifyDataSetChanged();
                    reportSelection(position);
                }
            }
        };
        holder.itemView.setOnClickListener(selectListener);
        holder.radioSelectCard.setOnClickListener(selectListener);

        holder.editCardCvv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Only the selected row reports. The equality check stops rebinds from echoing:
                // onBindViewHolder sets the field to selected_cvv, which fires this watcher with
                // the same text, and without the check the listener would be called again on every
                // rebind.
                if (cardList.get(position).card_id == selected_card_id && !s.toString().equals(selected_cvv)) {
                    selected_cvv = s.toString();
                    reportSelection(position);
                }
            }
        });

        holder.buttonDeleteCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Deleting is left to the listener; the list here changes only when removeCard is
                // called with a new one.
                if (cvvListener != null) cvvListener.deleteCard(cardList.get(position), position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        CardDataModel card = cardList.get(position);
        boolean isSelected = card.card_id == selected_card_id;
        holder.textCardNumber.setText(card.card_number);
        holder.imageCardType.setImageResource(getCardIcon(card.card_type));
        holder.radioSelectCard.setChecked(isSelected);
        // Unselected rows are cleared and disabled, so only the selected card can take a CVV.
        holder.editCardCvv.setText(isSelected ? selected_cvv : "");
        holder.editCardCvv.setEnabled(isSelected);
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }

    private void reportSelection(int position) {
        if (cvvListener != null) {
            // The last argument is always true from this adapter.
            cvvListener.selectedCardDetails(cardList.get(position), selected_cvv, position, true);
        }
    }

    // the icons of the card types the debit card form knows
    private int getCardIcon(String card_type) {
        // A null or unknown type falls back to the debit icon, for example "visa", which is not
        // among the cases. Matching ignores case through toLowerCase, so "JCB" and "jcb" pick the
        // same icon.
        if (card_type == null) return R.drawable.debit_icon;
        switch (card_type.toLowerCase()) {
            case "elo":
            case "forbrugsforeningen":
                return R.drawable.elo_icon;
            case "visaelectron":
                return R.drawable.visa_electron;
            case "maestro":
                return R.drawable.maestro_icon;
            case "dankort":
                return R.drawable.dankort_icon;
            case "mastercard":
                return R.drawable.master_card_icon;
            case "amex":
                return R.drawable.amex_icon;
            case "dinersclub":
                return R.drawable.diners_club_icon;
            case "rupay":
                return R.drawable.rupay_icon;
            case "discover":
                return R.drawable.discover_icon;
            case "unionpay":
                return R.drawable.union_pay_icon;
            case "jcb":
                return R.drawable.jcb_icon;
            default:
                return R.drawable.debit_icon;
        }
    }
}
