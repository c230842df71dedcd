/*
 * Checks three rules the kit's screens rely on, using the classes directly rather than through a
 * screen. A card number encrypted by RsaHelper with a Base64-encoded public key must decrypt under
 * the matching private key. CustomSpinnerAdapter must show its hint in place of item zero while
 * still holding that item. TxnTimeoutHandler and PWEDbHelper must read and write one shared expiry
 * and minimize state. Each test builds its own objects on the Robolectric application, after
 * AppTestBase has reseeded shared state.
 */
package com.mellalix.payment.kit;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.TextView;

import SqlliteHelper.PWEDbHelper;
import ZenteTra.TxnTimeoutHandler;

import adapters.CustomSpinnerAdapter;

import com.pririmex.AppTestBase;

import helper.RsaHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the kit's screens rest on. */
public class KitRulesTest extends AppTestBase {

    /**
     * Both the handler and the database helper are built on this one application context, so they
     * see the shared state the last test checks.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cardFieldsDecryptWithThePrivateHalfOfAKeySentAsTheGatewaySendsIt() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // The public key is sent as Base64 of its encoded form, which is what
        // RsaHelper.loadPublicKey has to parse before RSAEncrypt can use it.
        String sent = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());

        byte[] encrypted = new RsaHelper().RSAEncrypt("4111111111111111", RsaHelper.loadPublicKey(sent));
        // Decryption uses PKCS#1 v1.5 padding, so the assertion holds only if RSAEncrypt pads the
        // same way; with a mismatch doFinal throws instead.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("4111111111111111", new String(cipher.doFinal(encrypted), "UTF-8"));
    }

    @Test
    public void spinnerShowsTheHintForItemZeroButKeepsTheItem() {
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(context,
                new ArrayList<>(Arrays.asList("None", "Jan", "Feb")), "Month");
        LinearLayout parent = new LinearLayout(context);
        // For position zero, getView and getDropDownView both show the hint text, yet getItem(0)
        // still returns the list's first entry, so spinner positions stay aligned with the data.
        TextView hint = (TextView) adapter.getView(0, null, parent);
        assertEquals("Month", hint.getText().toString());
        assertEquals("Month", ((TextView) adapter.getDropDownView(0, null, parent)).getText().toString());
        assertEquals("None", adapter.getItem(0));

        // the hint's view, reused for a month, shows the month in the normal colour
        TextView month = (TextView) adapter.getView(1, hint, parent);
        assertEquals("Jan", month.getText().toString());
        assertEquals(ContextCompat.getColor(context, R.color.color_black), month.getCurrentTextColor());
    }

    @Test
    public void timeoutAndMinimizeAreOneStateForBothStores() {
        TxnTimeoutHandler handler = new TxnTimeoutHandler(context);
        PWEDbHelper db = new PWEDbHelper(context);
        assertFalse(handler.IsTxnSessionExpire());
        assertFalse(handler.IsMinimize());

        // an expiry seen by the card screens is seen by the coupon detail screen
        handler.setIsTxnSessionExpire(true);
        assertEquals("true", db.getTxnTimeoutStatus());
        db.startTxnSession();
        // A freshly built handler reads the status that startTxnSession reset, showing the expiry
        // is not cached in the first handler instance.
        assertFalse(new TxnTimeoutHandler(context).IsTxnSessionExpire());

        // the coupon detail screen's minimize status is the one the timeout check reads
        db.updateAppMinimizeStatus("true");
        assertTrue(handler.IsMinimize());
    }
}
