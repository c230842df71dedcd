/*
 * Copies one coupon's JSON fields into public strings once, at construction, so the object carries
 * no JSONObject and can be passed between screens as Serializable.
 */
package datamodels;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One coupon of the gateway's list, handed to the coupon detail screen as "selectedCoupon".
 */
public class CouponDataModel implements Serializable {

    public String coupon_id, coupon_worth, coupon_image_location, coupon_brand, coupon_content,
            coupon_offer_title, coupon_tnc;

    public CouponDataModel(JSONObject coupon) {
        // optString returns an empty string rather than null or an exception when a key is absent,
        // so a coupon missing fields still builds, with those fields empty.
        coupon_id = coupon.optString("coupon_id");
        coupon_worth = coupon.optString("coupon_worth");
        coupon_image_location = coupon.optString("coupon_image_location");
        coupon_brand = coupon.optString("coupon_brand");
        coupon_content = coupon.optString("coupon_content");
        coupon_offer_title = coupon.optString("coupon_offer_title");
        coupon_tnc = coupon.optString("coupon_tnc");
    }
}
