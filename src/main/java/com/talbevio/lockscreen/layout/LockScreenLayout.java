package com.talbevio.lockscreen.layout;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Rect;
import android.util.Log;

import com.talbevio.lockscreen.LockScreenAdapter;
import com.talbevio.lockscreen.component.LockScreenComponent;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds a lock screen's components from res/xml/NAME.xml. Each element under the root names a
 * component class, looked for in the adapter's package and then in the framework's component
 * package, unless the custom parser makes it. Its attributes: res (resource name), port and land
 * ("left,top,right,bottom" in percent of the screen, from its top left corner).
 */
public class LockScreenLayout {
    private static final String COMPONENT_PACKAGE = "com.talbevio.lockscreen.component";

    public interface CustomObjectParser {
        /** Returns the component for the element, or null to leave it to the layout. */
        LockScreenComponent onObjectParser(Context context, String tag_name, XmlResourceParser parser, LockElementInitParameters init_parameters);
    }

    private final Context context;
    private final LockScreenAdapter adapter;
    private final int width, height;
    private CustomObjectParser customObjectParser;

    /** width and height of the portrait screen. */
    public LockScreenLayout(Context context, LockScreenAdapter adapter, int width, int height) {
        this.context = context;
        this.adapter = adapter;
        this.width = width;
        this.height = height;
    }

    public void setCustomObjectParser(CustomObjectParser customObjectParser) {
        this.customObjectParser = customObjectParser;
    }

    public ArrayList<LockScreenComponent> parseComponent(String xmlName) {
        ArrayList<LockScreenComponent> components = new ArrayList<>();
        int id = context.getResources().getIdentifier(xmlName, "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG || parser.getDepth() != 2) continue;
                String tag = parser.getName();
                LockElementInitParameters parameters = new LockElementInitParameters(parser.getAttributeValue(null, "res"),
                        toRect(parser.getAttributeValue(null, "port"), width, height),
                        toRect(parser.getAttributeValue(null, "land"), height, width));
                LockScreenComponent component = null;
                if (customObjectParser != null)
                    component = customObjectParser.onObjectParser(context, tag, parser, parameters);
                if (component == null)
                    component = createComponent(tag);
                component.setListener(adapter);
                component.init(parameters.res, parameters.port, parameters.land);
                components.add(component);
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("bad lock screen layout " + xmlName, e);
        } finally {
            parser.close();
        }
        return components;
    }

    private LockScreenComponent createComponent(String tag) {
        for (String pkg : new String[] { adapter.getClass().getPackage().getName(), COMPONENT_PACKAGE }) {
            try {
                return (LockScreenComponent) Class.forName(pkg + "." + tag).getConstructor(Context.class).newInstance(context);
            } catch (ClassNotFoundException e) {
                Log.v("LockScreenLayout", tag + " not in " + pkg);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + tag, e);
            }
        }
        throw new IllegalStateException("no lock screen component " + tag);
    }

    /** Percent rect, top-down, to pixels in drawing coordinates (y up). */
    private static Rect toRect(String value, int w, int h) {
        String[] p = value.split(",");
        float l = Float.parseFloat(p[0]), t = Float.parseFloat(p[1]), r = Float.parseFloat(p[2]), b = Float.parseFloat(p[3]);
        return new Rect(Math.round(l * w / 100), Math.round((100 - b) * h / 100), Math.round(r * w / 100), Math.round((100 - t) * h / 100));
    }
}
