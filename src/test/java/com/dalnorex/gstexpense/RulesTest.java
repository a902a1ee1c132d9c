/*
 * Checks ChosungSearchUtil's matching of syllables and initial consonants, and the
 * thousand-separator watchers that keep an amount, a VAT field and a total in step. The watchers
 * are attached to plain views created inside a bare Activity.
 */
package com.dalnorex.gstexpense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.dalnorex.gstexpense.util.ChosungSearchUtil;
import com.dalnorex.gstexpense.util.NumberTextTotWatcherForThousand;
import com.dalnorex.gstexpense.util.NumberTextVatWatcherForThousand;
import com.dalnorex.gstexpense.util.NumberTextWatcherForThousand;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the forms and the user search rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void initialConsonantSearch() {
        // ㅎ and ㄱ match the initials of the first two syllables, in the same order.
        assertTrue(ChosungSearchUtil.matchString("홍길동", "ㅎㄱ"));
        assertTrue(ChosungSearchUtil.matchString("홍길동", "길ㄷ"));   // syllables and initials mixed, mid-word
        assertTrue(ChosungSearchUtil.matchString("010-1234", "1234"));
        // The same initials in reverse order do not match, so the order counts.
        assertFalse(ChosungSearchUtil.matchString("홍길동", "ㄱㅎ"));
        assertFalse(ChosungSearchUtil.matchString("홍길", "홍길동"));  // longer than the value
        assertFalse(ChosungSearchUtil.matchString("ㄱ", "가"));        // a syllable does not match a bare initial
    }

    @Test
    public void amountsKeepThousandsCommasAndTheTotal() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        EditText amt = new EditText(activity);
        EditText vat = new EditText(activity);
        TextView tot = new TextView(activity);
        // The amount watcher gets (amt, vat, tot) and the VAT watcher gets (vat, amt, tot); each
        // formats its own field and sets tot to their sum.
        amt.addTextChangedListener(new NumberTextTotWatcherForThousand(amt, vat, tot));
        vat.addTextChangedListener(new NumberTextVatWatcherForThousand(vat, amt, tot));

        amt.setText("1234567");
        assertEquals("1,234,567", amt.getText().toString());
        assertEquals("1,234,567", tot.getText().toString());   // an empty VAT counts as 0
        vat.setText("123,4");                                  // typing into a formatted value
        assertEquals("1,234", vat.getText().toString());
        // 1,234,567 + 1,234 = 1,235,801.
        assertEquals("1,235,801", tot.getText().toString());
        amt.setText("");
        // An empty amount counts as 0, so the total is the VAT alone.
        assertEquals("1,234", tot.getText().toString());

        EditText cardAmt = new EditText(activity);             // the card form's total is the card charge
        cardAmt.addTextChangedListener(new NumberTextWatcherForThousand(cardAmt, vat, tot));
        cardAmt.setText("5000");
        assertEquals("5,000", cardAmt.getText().toString());
        // Here setting cardAmt formats it to 5,000, while tot keeps the 1,234 from before.
        assertEquals("1,234", tot.getText().toString());
    }
}
