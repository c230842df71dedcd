/*
 * Plain holder for one saved card, filled once by the constructor; the fields are public, so
 * callers read and may change them directly.
 */
package datamodels;

/**
 * One saved card as the gateway lists it: id, masked number and card type.
 */
public class CardDataModel {

    public int card_id;
    public String card_number;
    public String card_type;

    public CardDataModel(int card_id, String card_number, String card_type) {
        this.card_id = card_id;
        this.card_number = card_number;
        this.card_type = card_type;
    }
}
