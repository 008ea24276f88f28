/*
 * Parses a color state list XML resource into a ColorStateList. createFromXml advances the parser
 * to the root tag and hands a selector root to inflate. inflate walks the item children, resolves
 * each item's color and alpha through the given theme or plain resources, and turns its remaining
 * attributes into a state spec. The AttributeSet is a live view of the parser, so it always
 * reflects whichever tag the parser currently sits on.
 */
package android.support.v7.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.appcompat.R;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppCompatColorStateListInflater {

  /**
   * Skips ahead to the first start tag or the end of the document. The root must be a
   * selector; anything else throws XmlPullParserException.
   */
  public static ColorStateList createFromXml(Resources resources, XmlPullParser xmlPullParser, Resources.Theme theme) throws IOException, XmlPullParserException {
    AttributeSet attributeSet = Xml.asAttributeSet(xmlPullParser);

    int type;
    do {
      type = xmlPullParser.next();
    } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);

    if (type != XmlPullParser.START_TAG) {
      throw new XmlPullParserException("No start tag found");
    } else {
      String name = xmlPullParser.getName();
      if (name.equals("selector")) {
        return inflate(resources, xmlPullParser, attributeSet, theme);
      } else {
        throw new XmlPullParserException(xmlPullParser.getPositionDescription() + ": invalid color state list tag " + name);
      }
    }
  }

  private static ColorStateList inflate(Resources resources, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) throws IOException, XmlPullParserException {
    // Items are the selector's direct children. The loop ends at the first end tag shallower than
    // them, which is the selector's own end tag, and tags nested deeper are skipped.
    int innerDepth = xmlPullParser.getDepth() + 1;

    // Working arrays start at 20 slots and are trimmed to exactly count entries before the list is
    // built.
    int[][] stateSpecs = new int[20][];
    int[] colors = new int[20];
    int count = 0;

    while (true) {
      int type = xmlPullParser.next();
      if (type == XmlPullParser.END_DOCUMENT) {
        break;
      }

      int depth = xmlPullParser.getDepth();
      if (depth < innerDepth && type == XmlPullParser.END_TAG) {
        break;
      }

      if (type != XmlPullParser.START_TAG || depth > innerDepth || !xmlPullParser.getName().equals("item")) {
        continue;
      }

      TypedArray typedArray;
      if (theme == null) {
        typedArray = resources.obtainAttributes(attributeSet, R.styleable.ColorStateListItem);
      } else {
        typedArray = theme.obtainStyledAttributes(attributeSet, R.styleable.ColorStateListItem, 0, 0);
      }

      // A missing color falls back to magenta, and android:alpha wins over the app alpha when both
      // are set.
      int color = typedArray.getColor(R.styleable.ColorStateListItem_android_color, Color.MAGENTA);
      float alphaMod = 1.0F;
      if (typedArray.hasValue(R.styleable.ColorStateListItem_android_alpha)) {
        alphaMod = typedArray.getFloat(R.styleable.ColorStateListItem_android_alpha, 1.0F);
      } else if (typedArray.hasValue(R.styleable.ColorStateListItem_alpha)) {
        alphaMod = typedArray.getFloat(R.styleable.ColorStateListItem_alpha, 1.0F);
      }

      typedArray.recycle();
      int stateCount = 0;
      int attributeCount = attributeSet.getAttributeCount();

      int[] stateSpec = new int[attributeCount];
      for (int index = 0; index < attributeCount; ++index) {
        int stateResId = attributeSet.getAttributeNameResource(index);
        // every attribute except android:color, android:alpha and alpha is a state
        if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha && stateResId != R.attr.alpha) {
          // A state written as false is stored negated, which in a state spec means the state must
          // be absent; for example state_pressed="false" becomes -state_pressed.
          if (!attributeSet.getAttributeBooleanValue(index, false)) {
            stateResId = -stateResId;
          }

          stateSpec[stateCount] = stateResId;
          ++stateCount;
        }
      }

      stateSpec = StateSet.trimStateSet(stateSpec, stateCount);
      int alpha = Color.alpha(color);
      // The alpha multiplier scales the color's own alpha: color 0x80FF0000 (alpha 128) with alpha
      // 0.5 gives round(64), so the stored color is 0x40FF0000.
      colors = GrowingArrayUtils.append(colors, count, ColorUtils.setAlphaComponent(color, Math.round(alpha * alphaMod)));
      stateSpecs = GrowingArrayUtils.append(stateSpecs, count, stateSpec);
      ++count;
    }

    // ColorStateList keeps the specs in file order and picks the first that matches, so an item
    // with an empty spec matches every state and shadows any items after it.
    int[] resultColors = new int[count];
    int[][] resultStateSpecs = new int[count][];
    System.arraycopy(colors, 0, resultColors, 0, count);
    System.arraycopy(stateSpecs, 0, resultStateSpecs, 0, count);
    return new ColorStateList(resultStateSpecs, resultColors);
  }
}
