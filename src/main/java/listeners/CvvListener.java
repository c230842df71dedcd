/*
 * Callback contract through which the saved-card list tells its screen about a chosen card, a
 * changed CVV or a delete request, each with the card's list position.
 */
package listeners;

import datamodels.CardDataModel;

/**
 * Reports the saved-card list's actions to its screen.
 */
public interface CvvListener {

    // a card was chosen or its CVV changed; is_cvv true means the card is paid with the given CVV
    void selectedCardDetails(CardDataModel card, String cvv, int selectedCardPosition, boolean is_cvv);

    void deleteCard(CardDataModel card, int selectedCardPosition);
}
