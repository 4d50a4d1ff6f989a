// Stand-in for the ad SDK's VASTModel (su.velleria.vast.model, not served by any registry): one <Ad> of
// a VAST document, its pod sequence (0 = stand-alone) and its first video MediaFile URL.
package su.velleria.vast.model;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VASTModel {
    private final int sequence;
    private String mediaFileUrl;

    public VASTModel(Element ad) {
        String seq = ad.getAttribute("sequence");
        sequence = seq.isEmpty() ? 0 : Integer.parseInt(seq.trim());
        NodeList files = ad.getElementsByTagName("MediaFile");
        for (int i = 0; i < files.getLength() && mediaFileUrl == null; i++) {
            Element file = (Element) files.item(i);
            if (file.getAttribute("type").startsWith("video/")) {
                mediaFileUrl = file.getTextContent().trim();
            }
        }
    }

    public int getSequence() {
        return sequence;
    }

    public String getMediaFileUrl() {
        return mediaFileUrl;
    }
}
