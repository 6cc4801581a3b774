/*
 * Loads the translated strings for the default locale from the internal data/languages.xml into a
 * map. It falls back to the en_UK entry when the locale has none or loading fails. translate
 * returns the key itself when no string is found. The singleton is built on the first getInstance
 * call, and reset drops it so the next call reads the file again.
 */
package net.brateto.resource;

import com.badlogic.gdx.Gdx;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Localizer {
    private static Localizer instance = null;
    private HashMap<String, String> strings = null;
    private String language = null;

    private Localizer() {
        strings = new HashMap<String, String>();

        language = Locale.getDefault().toString();

        // If the locale's block is missing, en_UK is loaded instead. language becomes en_UK even
        // if that load also fails, and then the map stays empty, so translate echoes every key.
        if (!loadLanguage(language)) {
            loadLanguage("en_UK");
            language = "en_UK";
        }
    }

    public static Localizer getInstance() {
        if (instance == null) {
            instance = new Localizer();
        }
        return instance;
    }

    public final String translate(String key) {
        if (strings != null) {
            String found = strings.get(key);
            if (found != null) {
                return found;
            }
        }
        return key;
    }

    /**
     * Returns true only when a language element whose name attribute equals the argument is found,
     * and the first match wins. Any exception, such as a missing file or a string element without
     * a key or value attribute, yields false; strings already put into the map stay there.
     */
    private boolean loadLanguage(String language) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // external entities are not resolved
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // the parser does not support these features
            }
            DocumentBuilder dBuilder = factory.newDocumentBuilder();
            Document doc;
            try (InputStream is = Gdx.files.internal("data/languages.xml").read()) {
                doc = dBuilder.parse(is);
            }

            // getElementsByTagName searches all descendants, not only direct children of the root.
            NodeList nodes = doc.getDocumentElement().getElementsByTagName("language");
            int count = nodes.getLength();
            for (int i = 0; i < count; i++) {
                Node node = nodes.item(i);
                NamedNodeMap attr = node.getAttributes();

                Node nodeAttr = attr.getNamedItem("name");
                String langName = nodeAttr.getTextContent();
                if (langName.equals(language)) {
                    strings.clear();

                    Element element = (Element) node;
                    // This is also a descendant search, so string elements nested deeper inside
                    // this language block are included.
                    NodeList stringNodes = element.getElementsByTagName("string");
                    int sCount = stringNodes.getLength();
                    for (int st = 0; st < sCount; st++) {
                        NamedNodeMap sattr = stringNodes.item(st).getAttributes();
                        String key = sattr.getNamedItem("key").getTextContent();
                        String val = sattr.getNamedItem("value").getTextContent();
                        // Both the literal line-break markup and the XdX token become newlines;
                        // for example, "A XdX B" turns into "A \n B".
                        val = val.replace("<br />", "\n").replace("XdX", "\n");
                        strings.put(key, val);
                    }
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static void reset() {
        instance = null;
    }

}
