/*
 * Parses a font-family XML resource into either a provider request or a list of local font files.
 * parse moves to the first start tag, and readFontFamily requires that tag to be font-family. If
 * the authority, package and query attributes are all present, the body is skipped and a
 * ProviderFontResult carries a FontRequest with decoded certificates. Otherwise each font child is
 * read into a FontFile and wrapped in a FontFamilyResult. skipElement consumes the rest of an
 * element by counting depth, and each TypedArray is recycled once its values are read.
 */
package com.bralevex.library.login.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import com.bralevex.library.login.provider.FontRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FontResourceParser {

    public static FontResult parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Skips non-tag events until a start tag or the end of the document.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT);

        // Reaching the end of the document without any tag means the resource has no root element.
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        return readFontFamily(parser, resources);
    }

    private static FontResult readFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {

        // require throws XmlPullParserException unless the parser is on a font-family start tag.
        parser.require(XmlPullParser.START_TAG, null, "font-family");

        if (parser.getName().equals("font-family")) {
            return readFontFamilyBody(parser, resources);
        } else {
            skipElement(parser);
            return null;
        }

    }

    private static FontResult readFontFamilyBody(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {

        final TypedArray array;
        // Attributes are read from the font-family start tag itself, before the parser moves past
        // it.
        array = resources.obtainAttributes(Xml.asAttributeSet(parser), R.styleable.FontFamily);
        final String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        final String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        final String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        // 0 means there is no certificate resource, which loadCertificates turns into an empty
        // list.
        final int certsId = array.getResourceId(
                R.styleable.FontFamily_fontProviderCerts, 0);

        // Defaults when an attribute is absent: fetch strategy 1 and a timeout of 500 ms.
        int fetchStategy = array.getInteger(
                R.styleable.FontFamily_fontProviderFetchStrategy,
                1);
        final int timeoutMs = array.getInteger(
                R.styleable.FontFamily_fontProviderFetchTimeout,
                500);
        // Recycled after all values have been copied out, so the array must not be read
        // afterwards.
        array.recycle();

        // All three provider attributes are needed for the provider path. If any one is missing,
        // the child font elements are parsed instead.
        if (authority != null && providerPackage != null && query != null) {
            // Discards the children so that parsing ends on the font-family end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skipElement(parser);
            }
            final List<List<byte[]>> certs = loadCertificates(resources, certsId);
            return new ProviderFontResult(new FontRequest(authority, providerPackage, query, certs), fetchStategy, timeoutMs);
        }

        List<FontFile> fonts =  new ArrayList<>();

        // Loops until the font-family end tag. Non-start events are ignored, font children are
        // parsed, and other elements are skipped whole.
        while (parser.next() != XmlPullParser.END_TAG) {
            int type = parser.getEventType();
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            if (parser.getName().equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skipElement(parser);
            }
        }

        // A family with no font children yields null rather than an empty result.
        if (fonts.isEmpty()) {
            return null;
        }

        return new FontFamilyResult(fonts.toArray(new FontFile[fonts.size()]));
    }

    /**
     * Called with the parser on a font start tag. It returns only after consuming that element's
     * end tag.
     */
    private static FontFile readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                R.styleable.FontFamilyFont);
        final int weightStyleId;
        final int styleStyleId;
        final int ttcIndexId;
        final int variationSettingsId;
        final int fontFamilyFileId;
        // Each attribute prefers the library-namespaced value and falls back to the android: one.
        // The fallback index is used even when it is also unset, in which case the defaults below
        // apply.
        if (array.hasValue(R.styleable.FontFamilyFont_fontWeight)) {
            weightStyleId = R.styleable.FontFamilyFont_fontWeight;
        } else {
            weightStyleId = R.styleable.FontFamilyFont_android_fontWeight;
        }
        if (array.hasValue(R.styleable.FontFamilyFont_fontStyle)) {
            styleStyleId = R.styleable.FontFamilyFont_fontStyle;
        } else {
            styleStyleId = R.styleable.FontFamilyFont_android_fontStyle;
        }
        if (array.hasValue(R.styleable.FontFamilyFont_ttcIndex)) {
            ttcIndexId = R.styleable.FontFamilyFont_ttcIndex;
        } else {
            ttcIndexId = R.styleable.FontFamilyFont_android_ttcIndex;
        }
        if (array.hasValue(R.styleable.FontFamilyFont_fontVariationSettings)) {
            variationSettingsId = R.styleable.FontFamilyFont_fontVariationSettings;
        } else {
            variationSettingsId = R.styleable.FontFamilyFont_android_fontVariationSettings;
        }

        // Defaults are weight 400, not italic and ttc index 0. variationSettings stays null when
        // it is unset.
        final int weight = array.getInt(weightStyleId,
                400);
        // a style value of 1 means italic
        final boolean italic = 1 ==
                array.getInt(styleStyleId,
                        0);
        final int ttcIndex = array.getInt(ttcIndexId,
                0);
        final String variationSettings = array.getString(variationSettingsId);


        if (array.hasValue(R.styleable.FontFamilyFont_font)) {
            fontFamilyFileId = R.styleable.FontFamilyFont_font;
        } else {
            fontFamilyFileId = R.styleable.FontFamilyFont_android_font;
        }
        // The same attribute gives both a resource id, which is 0 if the value is not a reference,
        // and a string value that is stored as the file name.
        final int fontRes = array.getResourceId(fontFamilyFileId,
                0);
        final String fileName = array.getString(
                fontFamilyFileId);
        array.recycle();

        // Skips any children of the font element so the caller resumes after its end tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }

        return new FontFile(fileName, weight, italic, variationSettings, ttcIndex, fontRes);
    }

    /**
     * TypedArray.getType exists from API 21. Earlier versions read the type through a TypedValue.
     */
    private static int getAttributeType(TypedArray typedArray, int index) {
        if (Build.VERSION.SDK_INT >= 21) {
            return typedArray.getType(index);
        }

        final TypedValue value = new TypedValue();
        typedArray.getValue(index, value);
        return value.type;
    }

    /**
     * The resource is either an array of references to string arrays, giving one certificate set
     * per reference, or a single string array, giving one set. Id 0 or an empty array returns an
     * empty list. For example, an array holding two references yields two inner lists.
     */
    public static List<List<byte[]>> loadCertificates(Resources resources, int resourceId) {
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        final TypedArray array = resources.obtainTypedArray(resourceId);
        try {
            if (array.length() == 0) {
                return Collections.emptyList();
            }
            final List<List<byte[]>> signatures = new ArrayList<>();
            // Only the type of the first entry decides how the whole array is read.
            if (getAttributeType(array, 0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < array.length(); i++) {
                    final int certId = array.getResourceId(i, 0);
                    // References that resolve to 0 are dropped instead of failing.
                    if (certId != 0) {
                        signatures.add(decodeCertificates(resources.getStringArray(certId)));
                    }
                }
            } else {
                signatures.add(decodeCertificates(resources.getStringArray(resourceId)));
            }

            return signatures;
        } finally {
            // Recycles the TypedArray on every path, including the early return for an empty
            // array.
            array.recycle();
        }
    }

    /**
     * Each string is Base64-decoded with default flags into one byte array, in input order.
     * Invalid Base64 throws IllegalArgumentException.
     */
    private static List<byte[]> decodeCertificates(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for (String item : array) {
            byte[] decode = Base64.decode(item, Base64.DEFAULT);
            result.add(decode);
        }

        return result;
    }

    /**
     * Expects the parser to be on a start tag. depth starts at 1, rises on nested starts and falls
     * on ends. For <a><b/></a> entered at a, it sees b start (2), b end (1) and a end (0), then
     * stops on the matching end tag.
     */
    private static void skipElement(XmlPullParser parser) throws XmlPullParserException, IOException{
        int depth = 1;
        int type;
        while (depth > 0) {
            type = parser.next();
            switch (type) {
                case XmlPullParser.START_TAG:
                    depth++;

                    break;

                case XmlPullParser.END_TAG:
                    depth--;

                    break;
            }
        }
    }

    /**
     * Holds one font entry's attributes as read by readFont. fileName is the raw attribute string.
     */
    public static final class FontFile {
        private final String fileName;
        private String variationSettings;
        private int weight;
        private boolean italic;
        private int ttcIndex;
        private int resourceId;

        public FontFile(String fileName, int weight, boolean italic,
                        String variationSettings, int ttcIndex, int resourceId) {
            this.fileName = fileName;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

        public String getFileName() {
            return fileName;
        }

        /**
         * Returns the weight value for the font.
         */
        public int getWeight() {
            return weight;
        }

        /**
         * Returns the italic information for the font.
         */
        public boolean isItalic() {
            return italic;
        }

        /**
         * Returns the resource identifier of the font file.
         */
        public int getResourceId() {
            return resourceId;
        }

        /**
         * Returns the index of the font collection.
         */
        public int getTtcIndex() {
            return ttcIndex;
        }

        /**
         * Returns the variation settings, or null when none are set.
         */
        public String getVariationSettings() {
            return variationSettings;
        }
    }

    /**
     * Result for fonts listed locally, in document order. getFonts returns the stored array
     * itself.
     */
    public static final class FontFamilyResult implements FontResult {
        private final FontFile[] fonts;

        public FontFamilyResult(FontFile[] fonts) {
            this.fonts = fonts;
        }

        public FontFile[] getFonts() {
            return fonts;
        }
    }

    /**
     * Result for a provider-backed family: the request plus the fetch strategy and timeout, taken
     * from the attributes or their defaults.
     */
    public static final class ProviderFontResult implements FontResult {
        private final FontRequest request;
        private final int fetchStrategy;
        private final int timeoutMs;

        public ProviderFontResult(FontRequest request, int fetchStrategy, int timeoutMs) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.timeoutMs = timeoutMs;
        }

        public int getFetchStrategy() {
            return fetchStrategy;
        }

        public FontRequest getRequest() {
            return request;
        }

        public int getTimeoutMs() {
            return timeoutMs;
        }
    }

    /**
     * Declares no methods, so code that receives one must check its concrete type to reach the
     * data.
     */
    public interface FontResult {

    }
}
