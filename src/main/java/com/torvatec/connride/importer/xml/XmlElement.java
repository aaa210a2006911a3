package com.torvatec.connride.importer.xml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a XML element containing name, attributes, namespace and children information
 */
public class XmlElement {
    private Map<String, String> attributes;
    private List<XmlElement> children;
    private String name;
    private String namespace;
    private String text;

    /**
     * Attributes and children start empty. Text stays null until setText is called.
     */
    public XmlElement(String name, String namespace){
        this.name = name;
        this.namespace = namespace;
        this.attributes = new HashMap<>();
        this.children = new ArrayList<>();
    }

    /**
     * Returns this element if it has the given name, otherwise all matching elements below it
     * (matching elements are not searched further)
     *
     * @param name Name of the elements to look for
     * @return Potentially empty list of elements with the wanted name
     */
    public List<XmlElement> findDescendants(String name) {
        final List<XmlElement> result = new ArrayList<>();
        // A null or empty name matches nothing and gives an empty list.
        if (name == null || name.isEmpty()) {
            return result;
        }

        // A match is returned without searching its children, so an element nested inside another
        // match is never included.
        if (getName().equals(name)) {
            result.add(this);
        } else {
            // Children are visited in document order, and the results keep that order.
            for (XmlElement child : getChildren()) {
                result.addAll(child.findDescendants(name));
            }
        }

        return result;
    }

    /**
     * Looks for the first element with the name given in the parameter, starting with this one
     *
     * @param name Name of the element to look for
     * @return The first element with the wanted name, or null if there is none
     */
    public XmlElement findFirstDescendant(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }

        // Searches depth first. For a root with children a(b) and then b, the b inside a is
        // returned, not the later sibling.
        if (getName().equals(name)) {
            return this;
        } else {
            for (XmlElement child : getChildren()) {
                XmlElement result = child.findFirstDescendant(name);
                if (result != null) {
                    return result;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when the attribute is absent.
     */
    public String getAttribute(String key) {
        return attributes.get(key);
    }

    /**
     * Returns the live list, so changes made by the caller alter this element.
     */
    public List<XmlElement> getChildren() {
        return children;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getText() {
        return text;
    }

    public void addChild(XmlElement xmlElement) {
        children.add(xmlElement);
    }

    /**
     * A repeated key replaces the earlier value.
     */
    public void putAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Shows only this element's name, attributes and text. Children and namespace are left out,
     * and attribute order follows the HashMap.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(name);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            sb.append(" ").append(entry.getKey()).append("=\"").append(entry.getValue()).append("\"");
        }
        sb.append(">");

        if (text != null) {
            sb.append(text);
        }

        sb.append("</").append(name).append(">");

        return sb.toString();
    }
}
