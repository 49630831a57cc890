package com.nt.ff.app.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the app's fonts once, at process start. The XML resource lists them as
 * {@code <fonts><font name="..." path="fonts/....ttf"/>...</fonts>}, path being relative to the
 * assets folder; each is loaded from the assets and kept by its name.
 */
public class FontHelper {

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static void init(Context context, int xmlResId) {
        XmlResourceParser parser = context.getResources().getXml(xmlResId);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "font".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String path = parser.getAttributeValue(null, "path");
                    typefaces.put(name, Typeface.createFromAsset(context.getAssets(), path));
                }
            }
        } catch (Exception e) {
            Log.e("FontHelper", "fonts not loaded", e);
        } finally {
            parser.close();
        }
    }
}
