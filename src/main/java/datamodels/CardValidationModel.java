/*
 * Immutable description of one card scheme: all four values are set only in the constructor and
 * read through getters, with no setters.
 */
package datamodels;

/**
 * A card scheme: its type name, the expression a card number must match, its icon and whether
 * the Luhn check applies.
 */
public class CardValidationModel {

    private String card_type;
    /**
     * The expression is kept as text and is not compiled here, so whoever checks a number compiles
     * or matches it.
     */
    private String card_reg_exp;
    /**
     * An int identifier for the scheme's icon, not image data.
     */
    private int card_image;
    private boolean luhnFlag;

    public CardValidationModel(String card_type, String card_reg_exp, int card_image, boolean luhnFlag) {
        this.card_type = card_type;
        this.card_reg_exp = card_reg_exp;
        this.card_image = card_image;
        this.luhnFlag = luhnFlag;
    }

    public String getCard_type() {
        return card_type;
    }

    public String getCard_reg_exp() {
        return card_reg_exp;
    }

    public int getCard_image() {
        return card_image;
    }

    public boolean isLuhnFlag() {
        return luhnFlag;
    }
}
