/*
 * Builds the About screen under Robolectric in an English and a Farsi locale and checks the fonts
 * that come out. IransansTextView, the Calligraphy default path and the third child of a
 * ConnectButton should get the Persian font only for Farsi and Roboto otherwise. EnglishTextView
 * should get Roboto in both locales. setUp clears the helper's static instance so each test picks
 * its fonts afresh.
 */
package de.blinkt.openvpn.core;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import co.jalvanor.host.Fields;
import co.jalvanor.ll.widget.ConnectButton;
import co.jalvanor.vpn.ui.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class FontsTest {
    private static final String PERSIAN = "fonts/IRANSansMobile_Medium.ttf";
    private static final String ROBOTO = "fonts/Roboto-Regular.ttf";

    @Before
    public void setUp() throws Exception {
        // the fonts are chosen once per process, by the locale of the first view
        Fields.set(null, TypefaceHelper.class, "typefaceHelper", null);
    }

    /**
     * The shadow keeps the asset path as the family name, so the result compares directly with
     * PERSIAN and ROBOTO.
     */
    private static String font(Typeface typeface) {
        return ((ShadowLegacyTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    private static void assertFonts(String main) {
        Activity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(main, font(new IransansTextView(activity).getTypeface()));
        assertEquals(ROBOTO, font(new EnglishTextView(activity).getTypeface()));
        assertEquals(main, CalligraphyConfig.get().getFontPath());
        ConnectButton button = new ConnectButton(activity);
        // The label is the button's third child, cast from the button as a ViewGroup.
        TextView label = (TextView) ((ViewGroup) button).getChildAt(2);
        // assertSame needs the very Typeface object that Calligraphy's TypefaceUtils caches for
        // that path, not just an equal font, so the label must have been given its font through
        // that cache.
        assertSame(uk.co.chrisjenx.calligraphy.TypefaceUtils.load(activity.getAssets(), main), label.getTypeface());
    }

    @Test
    public void robotoForEnglish() {
        assertFonts(ROBOTO);
    }

    @Test
    @Config(qualifiers = "fa")
    public void persianFontForFarsi() {
        assertFonts(PERSIAN);
    }
}
