/*
 * Turns an Android font-family XML resource into one of two results: a provider family holding a
 * FontRequest, or a FontFamilyEntry listing local font files. Control runs from parse to
 * parseFamilyTag to parseFamilyBody. That method either reads the provider attributes and
 * certificate arrays, or calls parseFont for each font child. skip consumes any element the parser
 * does not use and leaves the pull parser on the matching end tag, and each TypedArray is recycled
 * before the parser moves on.
 */
package garteto;

import androidx.core.provider.FontRequest;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontXmlParser {

    /**
     * Common result type, so parse can return either a provider family or a list of files; callers
     * tell the two apart by their class.
     */
    public interface FontFamilyNode {
    }

    public static final class FontFamilyEntry implements FontFamilyNode {

        /**
         * Holds the array the caller passed, one entry per font element; it is never empty when
         * built by parseFamilyBody.
         */
        public final FontFile[] fonts;

        public FontFamilyEntry(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return this.fonts;
        }
    }

    public static final class FontFile {
        /**
         * True only when the style attribute read in parseFont equals 1.
         */
        public final boolean italic;
        public final String fileName;
        /**
         * Zero when the file attribute holds no resource reference.
         */
        public final int resourceId;
        public final int ttcIndex;
        public final String variationSettings;
        public final int weight;

        public FontFile(String fileName, int weight, boolean italic, String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return this.fileName;
        }

        public int getResourceId() {
            return this.resourceId;
        }

        public int getTtcIndex() {
            return this.ttcIndex;
        }

        public String getVariationSettings() {
            return this.variationSettings;
        }

        public int getWeight() {
            return this.weight;
        }

        public boolean isItalic() {
            return this.italic;
        }
    }

    /**
     * Family to be fetched through a font provider; built only when authority, package and query
     * are all present.
     */
    public static final class ProviderFontFamily implements FontFamilyNode {

        public final String systemFamilyName;
        /**
         * Defaults to 500 when the family tag sets no timeout.
         */
        public final int timeoutMillis;
        public final int weight;
        public final FontRequest request;

        public ProviderFontFamily(FontRequest request, int weight, int timeoutMillis, String systemFamilyName) {
            this.request = request;
            this.weight = weight;
            this.timeoutMillis = timeoutMillis;
            this.systemFamilyName = systemFamilyName;
        }

        public int getWeight() {
            return this.weight;
        }

        public FontRequest getRequest() {
            return this.request;
        }

        public String getSystemFamilyName() {
            return this.systemFamilyName;
        }

        public int getTimeoutMillis() {
            return this.timeoutMillis;
        }
    }

    public static class TypedArrayHelper {
        public static int getType(TypedArray typedArray, int i) {
            return typedArray.getType(i);
        }
    }

    public static int getType(TypedArray typedArray, int i) {
        return TypedArrayHelper.getType(typedArray, i);
    }

    public static FontFamilyNode parse(XmlPullParser xmlPullParser, Resources resources) throws XmlPullParserException, IOException {
        int next;
        // Steps past prolog, text and comment events until a START_TAG (2) or END_DOCUMENT (1)
        // arrives.
        do {
            next = xmlPullParser.next();
        } while (next != 2 && next != 1);
        if (next == 2) {
            return parseFamilyTag(xmlPullParser, resources);
        }
        throw new XmlPullParserException("No start tag found");
    }

    public static List<List<byte[]>> loadCertificates(Resources resources, int i) {
        // An id of 0 means no certificates were declared.
        if (i == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(i);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            ArrayList arrayList = new ArrayList();
            // A reference (TypedValue type 1) in the first slot means an array of arrays, giving
            // one certificate set per nonzero entry. Otherwise the array itself holds the Base64
            // strings and yields a single set; for example, two references give a list of two
            // sets.
            if (getType(typedArray, 0) == 1) {
                for (int i2 = 0; i2 < typedArray.length(); i2++) {
                    int resourceId = typedArray.getResourceId(i2, 0);
                    if (resourceId != 0) {
                        arrayList.add(decodeCertificates(resources.getStringArray(resourceId)));
                    }
                }
            } else {
                arrayList.add(decodeCertificates(resources.getStringArray(i)));
            }
            return arrayList;
        } finally {
            // Recycled on every path, including the early return for an empty array.
            typedArray.recycle();
        }
    }

    public static FontFamilyNode parseFamilyTag(XmlPullParser xmlPullParser, Resources resources) throws IOException, XmlPullParserException {
        // Throws unless the parser sits on a START_TAG named font-family.
        xmlPullParser.require(2, null, "font-family");
        if (xmlPullParser.getName().equals("font-family")) {
            return parseFamilyBody(xmlPullParser, resources);
        }
        skip(xmlPullParser);
        return null;
    }

    public static FontFamilyNode parseFamilyBody(XmlPullParser xmlPullParser, Resources resources) throws XmlPullParserException, IOException {
        TypedArray attributes = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), FontAttrs.FAMILY);
        String authority = attributes.getString(FontAttrs.FAMILY_PROVIDER_AUTHORITY);
        String packageName = attributes.getString(FontAttrs.FAMILY_PROVIDER_PACKAGE);
        String query = attributes.getString(FontAttrs.FAMILY_PROVIDER_QUERY);
        int resourceId = attributes.getResourceId(FontAttrs.FAMILY_PROVIDER_CERTS, 0);
        int weight = attributes.getInteger(FontAttrs.FAMILY_WEIGHT, 1);
        int timeoutMillis = attributes.getInteger(FontAttrs.FAMILY_TIMEOUT, 500);
        String systemFamilyName = attributes.getString(FontAttrs.FAMILY_SYSTEM_NAME);
        // Attributes are copied into locals first because the array is recycled before the parser
        // advances.
        attributes.recycle();
        // All three provider fields must be present; if any is missing, the element is read as a
        // list of local fonts instead.
        if (authority != null && packageName != null && query != null) {
            // Children of a provider family are not used; this consumes them up to the family's
            // END_TAG (3).
            while (xmlPullParser.next() != 3) {
                skip(xmlPullParser);
            }
            return new ProviderFontFamily(new FontRequest(authority, packageName, query, loadCertificates(resources, resourceId)), weight, timeoutMillis, systemFamilyName);
        }
        ArrayList arrayList = new ArrayList();
        while (xmlPullParser.next() != 3) {
            // Only start tags matter here: a font child is parsed, any other element is skipped
            // whole, and text between them is ignored.
            if (xmlPullParser.getEventType() == 2) {
                if (xmlPullParser.getName().equals("font")) {
                    arrayList.add(parseFont(xmlPullParser, resources));
                } else {
                    skip(xmlPullParser);
                }
            }
        }
        // A family with no font children yields null rather than an empty entry.
        if (arrayList.isEmpty()) {
            return null;
        }
        return new FontFamilyEntry((FontFile[]) arrayList.toArray(new FontFile[0]));
    }

    public static FontFile parseFont(XmlPullParser xmlPullParser, Resources resources) throws XmlPullParserException, IOException {
        TypedArray attributes = resources.obtainAttributes(Xml.asAttributeSet(xmlPullParser), FontAttrs.FONT);
        // Each attribute is looked up in its primary slot first, and in the fallback slot only
        // when the primary has no value.
        int weightAttr = attributes.hasValue(FontAttrs.FONT_WEIGHT) ? FontAttrs.FONT_WEIGHT : FontAttrs.FONT_WEIGHT_FALLBACK;
        int styleAttr = attributes.hasValue(FontAttrs.FONT_STYLE) ? FontAttrs.FONT_STYLE : FontAttrs.FONT_STYLE_FALLBACK;
        int ttcIndexAttr = attributes.hasValue(FontAttrs.FONT_TTC_INDEX) ? FontAttrs.FONT_TTC_INDEX : FontAttrs.FONT_TTC_INDEX_FALLBACK;
        int variationAttr = attributes.hasValue(FontAttrs.FONT_VARIATION_SETTINGS) ? FontAttrs.FONT_VARIATION_SETTINGS : FontAttrs.FONT_VARIATION_SETTINGS_FALLBACK;
        // Defaults when absent are weight 400, style 0 (not italic) and collection index 0.
        int weight = attributes.getInt(weightAttr, 400);
        boolean italic = 1 == attributes.getInt(styleAttr, 0);
        int ttcIndex = attributes.getInt(ttcIndexAttr, 0);
        String variationSettings = attributes.getString(variationAttr);
        // The file attribute is read twice, once as a resource id and once as a string.
        int fileAttr = attributes.hasValue(FontAttrs.FONT_FILE) ? FontAttrs.FONT_FILE : FontAttrs.FONT_FILE_FALLBACK;
        int resourceId = attributes.getResourceId(fileAttr, 0);
        String fileName = attributes.getString(fileAttr);
        attributes.recycle();
        // Leaves the parser on this font element's END_TAG, so the caller's loop resumes after it.
        while (xmlPullParser.next() != 3) {
            skip(xmlPullParser);
        }
        return new FontFile(fileName, weight, italic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Call with the parser on a START_TAG; the depth starts at 1, rises by one per start tag and
     * falls by one per end tag. For <a><b/></a> starting at a, b's start gives 2, its end gives 1
     * and a's end gives 0, so the loop stops on a's END_TAG.
     */
    public static void skip(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        int i = 1;
        while (i > 0) {
            int next = xmlPullParser.next();
            if (next == 2) {
                i++;
            } else if (next == 3) {
                i--;
            }
        }
    }

    public static List<byte[]> decodeCertificates(String[] encoded) {
        ArrayList arrayList = new ArrayList();
        for (String str : encoded) {
            // Flag 0 is Base64.DEFAULT; each string becomes one byte array, kept in input order.
            arrayList.add(Base64.decode(str, 0));
        }
        return arrayList;
    }
}
