/*
 * Thin helpers over an XmlPull XmlSerializer. Each one pairs a startTag with a matching endTag,
 * either around a single text node or around a block that writes the element's children.
 */
package com.torvatec.connride.utils.extensions

import org.xmlpull.v1.XmlSerializer

/**
 * A null namespace writes the element without a namespace prefix.
 */
fun XmlSerializer.writeTextElement(tagName: String, text: String) =
    writeNamespacedTextElement(null, tagName, text)

fun XmlSerializer.writeNamespacedTextElement(namespace: String?, tagName: String, text: String) {
    startTag(namespace, tagName)
    text(text)
    endTag(namespace, tagName)
}

/**
 * The block runs between the two tags with the serializer as its receiver, so nested writeElement
 * calls become child elements. If the block throws, endTag is never written.
 */
fun XmlSerializer.writeNamespacedElement(namespace: String?, tagName: String, action: XmlSerializer.() -> Unit) {
    startTag(namespace, tagName)
    action(this)
    endTag(namespace, tagName)
}

fun XmlSerializer.writeElement(tagName: String, action: XmlSerializer.() -> Unit) =
    writeNamespacedElement(null, tagName, action)

/** [writeElement] with the serializer as the action's receiver. */
fun XmlSerializer.tag(tagName: String, action: XmlSerializer.() -> Unit) = writeElement(tagName, action)
