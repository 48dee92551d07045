/*
 * Stand-in for ksoap2-android (not served by any registry): an element with attributes and ordered
 * properties, each a nested SoapObject or a leaf. Built by hand for a request; read from a reply,
 * where a leaf is the element's text.
 */
package org.ksoap2.serialization;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<AttributeInfo> attributes = new ArrayList<AttributeInfo>();
	/** Each a SoapObject or a PropertyInfo holding a leaf value. */
	private final List<Object> properties = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public SoapObject addSoapObject(SoapObject soapObject) {
		properties.add(soapObject);
		return this;
	}

	public SoapObject addProperty(PropertyInfo propertyInfo) {
		properties.add(propertyInfo);
		return this;
	}

	public SoapObject addAttribute(String name, Object value) {
		AttributeInfo attribute = new AttributeInfo();
		attribute.setName(name);
		attribute.setValue(value);
		return addAttribute(attribute);
	}

	public SoapObject addAttribute(AttributeInfo attributeInfo) {
		attributes.add(attributeInfo);
		return this;
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		Object property = properties.get(index);
		return property instanceof PropertyInfo ? ((PropertyInfo) property).getValue() : property;
	}

	/** @throws RuntimeException when there is no property of that name */
	public Object getProperty(String name) {
		int index = indexOf(name);
		if (index < 0) {
			throw new RuntimeException("illegal property: " + name);
		}
		return getProperty(index);
	}

	public boolean hasProperty(String name) {
		return indexOf(name) >= 0;
	}

	private int indexOf(String name) {
		for (int i = 0; i < properties.size(); i++) {
			Object property = properties.get(i);
			String propertyName = property instanceof SoapObject ? ((SoapObject) property).name
					: ((PropertyInfo) property).getName();
			if (name.equals(propertyName)) {
				return i;
			}
		}
		return -1;
	}

	void write(XmlSerializer writer) throws IOException {
		writer.startTag(namespace, name);
		for (AttributeInfo attribute : attributes) {
			writer.attribute(attribute.getNamespace(), attribute.getName(), String.valueOf(attribute.getValue()));
		}
		for (Object property : properties) {
			if (property instanceof SoapObject) {
				((SoapObject) property).write(writer);
			} else {
				PropertyInfo info = (PropertyInfo) property;
				writer.startTag(info.getNamespace(), info.getName());
				if (info.getValue() != null) {
					writer.text(String.valueOf(info.getValue()));
				}
				writer.endTag(info.getNamespace(), info.getName());
			}
		}
		writer.endTag(namespace, name);
	}

	/**
	 * Reads a parsed element: a child with child elements becomes a nested SoapObject, and so does
	 * an empty one; a child with only text becomes a leaf whose value is that text.
	 */
	static SoapObject fromElement(Element element) {
		SoapObject soapObject = new SoapObject(element.getNamespace(), element.getName());
		for (int i = 0; i < element.getAttributeCount(); i++) {
			soapObject.addAttribute(element.getAttributeName(i), element.getAttributeValue(i));
		}
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.getType(i) != Node.ELEMENT) {
				continue;
			}
			Element child = element.getElement(i);
			if (hasElements(child) || child.getChildCount() == 0) {
				soapObject.addSoapObject(fromElement(child));
			} else {
				PropertyInfo leaf = new PropertyInfo();
				leaf.setName(child.getName());
				leaf.setNamespace(child.getNamespace());
				leaf.setValue(textOf(child));
				soapObject.addProperty(leaf);
			}
		}
		return soapObject;
	}

	private static boolean hasElements(Element element) {
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.getType(i) == Node.ELEMENT) {
				return true;
			}
		}
		return false;
	}

	private static String textOf(Element element) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < element.getChildCount(); i++) {
			if (element.getType(i) == Node.TEXT) {
				text.append(element.getText(i));
			}
		}
		return text.toString();
	}

	@Override
	public String toString() {
		StringBuilder text = new StringBuilder(name).append('{');
		for (int i = 0; i < properties.size(); i++) {
			Object property = properties.get(i);
			String propertyName = property instanceof SoapObject ? ((SoapObject) property).name
					: ((PropertyInfo) property).getName();
			text.append(propertyName).append('=').append(getProperty(i)).append("; ");
		}
		return text.append('}').toString();
	}
}
