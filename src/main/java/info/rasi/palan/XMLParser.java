package info.rasi.palan;

import android.util.Log;

import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class XMLParser {

    /** Blocking HTTP GET; the body read as UTF-8, or null when it can't be fetched. */
    public String getXmlFromUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.e("Error", "getXmlFromUrl: " + e);
            return null;
        }
    }

    /** The parsed document, or null when the text is no XML. */
    public Document getDomElement(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("Error", "getDomElement: " + e);
            return null;
        }
    }

    /** Text of the element's first descendant named tag, "" when there is none. */
    public String getValue(Element item, String tag) {
        NodeList n = item.getElementsByTagName(tag);
        return n.getLength() > 0 ? n.item(0).getTextContent() : "";
    }
}
