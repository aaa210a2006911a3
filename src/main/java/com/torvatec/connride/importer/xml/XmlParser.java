/*
 * Builds an XmlElement tree from one input stream using Android's pull parser. parse configures
 * the parser, parseElements walks its events, and readElement turns each start tag into a node
 * holding its name, namespace and attributes. A stack of open elements links them, and each new
 * node becomes a child of the top one. Parse or IO errors are logged and give null.
 */
package com.torvatec.connride.importer.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses any XML input stream into the {@link XmlElement} structure
 */
public class XmlParser {
    private static final Logger LOG = Logger.getLogger("XMLParser");
    private InputStream input;
    /**
     * Open elements from the root down to the current one; the root is never popped, so it is
     * still on the stack when the document ends.
     */
    private Stack<XmlElement> stack;

    public XmlParser(InputStream input) {
        this.input = input;
        stack = new Stack<>();
    }

    private XmlElement readElement(XmlPullParser parser) {
        XmlElement xmlElement = new XmlElement(parser.getName(), parser.getNamespace());

        for (int i = 0; i < parser.getAttributeCount(); i++) {
            xmlElement.putAttribute(parser.getAttributeName(i), parser.getAttributeValue(i));
        }

        return xmlElement;
    }

    private XmlElement parseElements(XmlPullParser parser) throws IOException, XmlPullParserException {
        while(parser.next() != XmlPullParser.END_DOCUMENT) {
            // interrupted() clears the flag, so it is restored before giving up with null.
            if (Thread.interrupted()) {
                Thread.currentThread().interrupt();
                return null;
            }

            if (parser.getEventType() == XmlPullParser.START_TAG) {
                final XmlElement xmlElement = readElement(parser);

                if (!stack.isEmpty()) {
                    stack.peek().addChild(xmlElement);
                }

                stack.push(xmlElement);
            } else if (parser.getEventType() == XmlPullParser.END_TAG && stack.size() > 1) {
                // the root element stays on the stack and is returned at the end
                stack.pop();
            } else if (parser.getEventType() == XmlPullParser.TEXT &&
                    !parser.isWhitespace() && !stack.isEmpty()) {
                // Replaces earlier text, so an element with several text runs keeps only the last
                // non-whitespace run.
                stack.peek().setText(parser.getText());
            }

        }

        // For <a><b/></a> the stack goes [a], [a,b], [a], and a is returned.
        return stack.isEmpty() ? null : stack.peek();
    }

    public XmlElement parse() {
        XmlPullParser parser = Xml.newPullParser();
        XmlElement rootElement = null;

        try {
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(input, null);

            rootElement = parseElements(parser);
        } catch (XmlPullParserException | IOException e) {
            LOG.log(Level.WARNING, "The given input stream is not valid");
        }

        return rootElement;
    }

}
