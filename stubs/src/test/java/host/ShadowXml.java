/*
 * Stand-in for the host's native XML parser: Robolectric lacks the expat library behind
 * android.util.Xml.parse(String, ContentHandler) (UnsatisfiedLinkError). This shadow parses with
 * the JDK's namespace-aware SAX parser instead, so the app's own calls stay as they are. Named in
 * src/test/resources/robolectric.properties; used by the tests and the start command alike.
 */
package host;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(Xml.class)
public class ShadowXml {

    @Implementation
    protected static void parse(String xml, ContentHandler contentHandler) throws SAXException {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(contentHandler);
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (IOException | ParserConfigurationException e) {
            // as on a device, where reading a String cannot fail
            throw new AssertionError(e);
        }
    }
}
