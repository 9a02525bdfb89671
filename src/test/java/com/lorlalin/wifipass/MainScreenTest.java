/*
 * Robolectric tests of the main screen as a user drives it: the initial hidden state, key lists
 * produced by Done, Enter or closing the keyboard, clearing on an empty passphrase, tap-to-copy,
 * the asset font and the common alert. Expected 64-bit keys come from WifiWep64Key. Expected
 * 128-bit keys are rebuilt independently with stretch and md5Hex, so the screen's lists are
 * checked against a separate computation.
 */
package com.lorlalin.wifipass;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlalin.wifipass.f_util.FeedContextMenu;
import com.lorlalin.wifipass.f_util.KeyboardWatcher;
import com.lorlalin.wifipass.keygenerator.WifiWep64Key;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTestBase {

    /**
     * The five header lines that must be visible on launch.
     */
    private static final int[] HEADER_LINES = {R.id.headerLine1, R.id.headerLine2, R.id.headerLine3, R.id.headerLine4, R.id.headerLine5};

    @Test
    public void mainScreenOpensWithItsKeysHidden() {
        start();
        TextView title = activity.getSupportActionBar().getCustomView().findViewById(R.id.myActionbarTitle);
        assertEquals(string(R.string.app_name), title.getText().toString());
        for (int line : HEADER_LINES) {
            assertEquals(View.VISIBLE, activity.findViewById(line).getVisibility());
        }
        assertEquals(string(R.string.wep_input_phare_place_holder), ((EditText) activity.findViewById(R.id.txtPassword)).getHint().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount());
        // The indicator has one dot per pager page.
        assertEquals(2, ((CircleIndicator) activity.findViewById(R.id.indicator)).getChildCount());
        assertNotNull(activity.findViewById(R.id.footer));
        // Keys stay hidden and both share buffers stay empty until a passphrase is confirmed.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals("", WifiUtilsWepActivity.sbShare64.toString());
        assertEquals("", WifiUtilsWepActivity.sbShare128.toString());
    }

    @Test
    public void doneListsEight64BitKeysAndANewPassphraseGivesNewOnes() {
        start();
        done("hello");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assert64BitKeys("hello");
        // A second Done must replace the rows and the share text, not append to them, since the
        // counts and the full text are compared again.
        done("another phrase");
        assert64BitKeys("another phrase");
    }

    private void assert64BitKeys(String passphrase) {
        String[] keys = new WifiWep64Key().convertWep64Key(passphrase);
        assertEquals(8, keys.length);
        for (String key : keys) {
            // Each 64-bit key is ten uppercase hex digits, that is 10 × 4 = 40 bits.
            assertTrue(key.matches("[0-9A-F]{10}"));
        }
        assertListedAndShared(R.id.wepListView64Bit, keys, WifiUtilsWepActivity.sbShare64);
    }

    /** The list's rows are "<n> KEY" and the share buffer "Key n: KEY" lines, in the keys' order. */
    private void assertListedAndShared(int listId, String[] keys, StringBuilder shared) {
        ListAdapter rows = rows(listId);
        StringBuilder share = new StringBuilder();
        assertEquals(keys.length, rows.getCount());
        for (int i = 0; i < keys.length; i++) {
            // Rows are numbered from 1. The first key K shows as "<1> K" and adds "Key 1: K" plus
            // a newline to the share buffer.
            assertEquals("<" + (i + 1) + "> " + keys[i], rows.getItem(i));
            share.append("Key ").append(i + 1).append(": ").append(keys[i]).append("\n");
        }
        assertEquals(share.toString(), shared.toString());
    }

    @Test
    public void doneListsFour128BitKeysFromTheMd5OfTheStretchedPassphrase() throws Exception {
        start();
        done("hello");
        // Each 128-bit key is the first 26 hex digits (104 bits) of the MD5 of the passphrase plus
        // one suffix, stretched to 64 characters and uppercased. Example: "hello" is appended 13
        // times to reach 65 characters, then cut to 64 before hashing.
        String[] suffixes = {"", "DFGM", "dfgm", "DfGm"};
        String[] keys = new String[4];
        for (int i = 0; i < 4; i++) {
            keys[i] = md5Hex(stretch("hello" + suffixes[i])).substring(0, 26).toUpperCase();
        }
        assertListedAndShared(R.id.wepListView128Bit, keys, WifiUtilsWepActivity.sbShare128);
    }

    /**
     * Requires non-empty input, since the loop ends only once the length reaches 64; keeps exactly
     * the first 64 characters.
     */
    static String stretch(String passphrase) {
        StringBuilder stretched = new StringBuilder();
        while (stretched.length() < 64) {
            stretched.append(passphrase);
        }
        return stretched.substring(0, 64);
    }

    static String md5Hex(String text) throws Exception {
        // ISO-8859-1 turns each char into one byte, and %032x pads with leading zeros so a digest
        // that starts with zero bytes still gives 32 digits.
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void emptyPassphraseHidesTheKeysAndEmptiesTheShareBuffers() {
        start();
        done("hello");
        // An empty passphrase after real keys must hide the content and empty both share buffers
        // rather than keep the old keys.
        done("");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals("", WifiUtilsWepActivity.sbShare64.toString());
        assertEquals("", WifiUtilsWepActivity.sbShare128.toString());
    }

    @Test
    public void enterKeyActsAsDone() {
        start();
        EditText field = activity.findViewById(R.id.txtPassword);
        field.requestFocus();
        field.setText("hello");
        // An unspecified editor action must not generate keys, so the list still has no adapter.
        field.onEditorAction(EditorInfo.IME_ACTION_UNSPECIFIED);
        assertNull(rows(R.id.wepListView64Bit));
        // The Enter key-down event alone triggers generation once the looper runs.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle(0);
        assertEquals(8, rows(R.id.wepListView64Bit).getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void closingTheKeyboardActsAsDone() {
        start();
        View window = activity.findViewById(android.R.id.content);
        int height = window.getHeight();
        EditText field = activity.findViewById(R.id.txtPassword);
        field.requestFocus();
        field.setText("hello");
        // Shrinking the content view by 300 px acts as the keyboard opening, and the keys stay
        // hidden. Restoring the full height counts as closing, which must generate the keys and
        // take focus off the field.
        resize(window, height - 300);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content).getVisibility());
        resize(window, height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content).getVisibility());
        assertEquals(8, rows(R.id.wepListView64Bit).getCount());
        assertFalse(field.hasFocus());
    }

    @Test
    public void keyboardWatcherReportsEachOpenAndCloseOnceUntilDestroyed() {
        start();
        View window = activity.findViewById(android.R.id.content);
        int height = window.getHeight();
        final List<String> seen = new ArrayList<>();
        KeyboardWatcher watcher = new KeyboardWatcher(activity);
        watcher.setListener(new KeyboardWatcher.OnKeyboardToggleListener() {
            public void onKeyboardShown(int keyboardSize) {
                seen.add("shown " + keyboardSize);
            }

            public void onKeyboardClosed() {
                seen.add("closed");
            }
        });
        // The height drops by 300, then by 320, then returns twice. Only the first drop and the
        // first return are reported, with the size measured from full height. After destroy the
        // next drop is ignored.
        resize(window, height - 300);
        resize(window, height - 320);
        resize(window, height);
        resize(window, height);
        watcher.destroy();
        resize(window, height - 300);
        assertEquals("[shown 300, closed]", seen.toString());
    }

    /** What the window does to the content view when the soft keyboard opens or closes (adjustResize). */
    private static void resize(View window, int height) {
        // Lays the view out at the new height, then fires the global layout callbacks that
        // KeyboardWatcher listens to.
        window.layout(window.getLeft(), window.getTop(), window.getRight(), window.getTop() + height);
        window.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /**
     * Uses a tall screen so the list lays out every row as a child and getChildAt can reach
     * position 7.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void tappingAKeyCopiesItAloneBlinksItAndSaysCopied() {
        start();
        done("hello");
        tapAndCheck(R.id.wepListView64Bit, 7, new WifiWep64Key().convertWep64Key("hello")[7]);
        // The expected 128-bit key is the row text without its four-character "<4> " prefix.
        tapAndCheck(R.id.wepListView128Bit, 3, rows(R.id.wepListView128Bit).getItem(3).toString().substring(4));
    }

    private void tapAndCheck(int listId, int position, String key) {
        ListView list = activity.findViewById(listId);
        View row = list.getChildAt(position);
        list.performItemClick(row, position, position);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The animation attached to the row's text is the blink.
        assertNotNull(row.findViewById(R.id.itemName).getAnimation());
        assertEquals(string(R.string.copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAssetFontReplacesMonospaceAndDressesTheScreen() {
        start();
        done("hello");
        ListView list = activity.findViewById(R.id.wepListView64Bit);
        TextView row = list.getAdapter().getView(0, null, list).findViewById(R.id.itemName);
        FeedContextMenu menu = new FeedContextMenu(activity);
        TextView[] dressed = {activity.findViewById(R.id.myActionbarTitle), activity.findViewById(R.id.headerLine1),
                activity.findViewById(R.id.headerLine5), activity.findViewById(R.id.txtPassword), row,
                menu.findViewById(R.id.menu_share)};
        // MONOSPACE itself must be the asset font, and so must each dressed text view, including
        // the menu's share item.
        assertAssetFont(Typeface.MONOSPACE);
        for (TextView view : dressed) {
            assertAssetFont(view.getTypeface());
        }
    }

    private static void assertAssetFont(Typeface typeface) {
        // The shadow's family name carries the asset path the typeface was created from.
        assertTrue(shadowOf(typeface).getFontDescription().getFamilyName().endsWith("fonts/the_one_true_font_system_8x12.ttf"));
    }

    @Test
    public void commonAlertShowsTheColouredTitleTheMessageAndOk() {
        start();
        activity.commonAlert("Title", "Message");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spanned title = (Spanned) shadowOf(dialog).getTitle();
        assertTrue(dialog.isShowing());
        assertEquals("Title", title.toString());
        // The title is a Spanned with a ForegroundColorSpan of this ARGB colour, and the single OK
        // is the neutral button.
        assertEquals(0xFF1565C0, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals(string(R.string.vendor_model_details_copy_alert_ok_button), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
    }
}
