/*
 * Checks that AppCompat's inflater can load the connected call-to-action colour selector from
 * resources.
 */
package android.support.v7.content.res;

import android.content.Context;
import android.content.res.ColorStateList;

import com.softevolution.vpning.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ColorStateListTest {

    @Test
    public void selectorLoadsWithItsPressedAndDefaultColours() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The inflater parses the colour XML with the app theme, so theme attributes in the
        // selector resolve.
        ColorStateList list = AppCompatColorStateListInflater.createFromXml(context.getResources(),
                context.getResources().getXml(R.color.cta_text_connected), context.getTheme());
        assertTrue(list.isStateful());
        assertEquals(0xFFFFFFFF, list.getDefaultColor());
        // The pressed state must give a colour other than the default white, which proves the
        // selector items were read in order.
        assertEquals(0xB3FFFFFF, list.getColorForState(new int[] {android.R.attr.state_pressed}, 0));
    }
}
