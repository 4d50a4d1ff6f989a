// Stand-in for the ad SDK's XmlTools (su.velleria.vast.util, not served by any registry): DOM helpers
// for VAST documents.
package su.velleria.vast.util;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

public class XmlTools {

    /** Parses the text; throws on malformed XML. */
    public static Document stringToDocument(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    /** The URL of the first MediaFile with apiFramework="MRAID", or null (also for malformed XML). */
    public static String findMraidInVast(String xml) {
        try {
            NodeList files = stringToDocument(xml).getElementsByTagName("MediaFile");
            for (int i = 0; i < files.getLength(); i++) {
                Element file = (Element) files.item(i);
                if ("MRAID".equalsIgnoreCase(file.getAttribute("apiFramework"))) {
                    return file.getTextContent().trim();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
