/*
 * Stand-in for ksoap2-android (not served by any registry): a named, namespaced leaf value of a
 * SoapObject.
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	private String name;
	private String namespace;
	private Object value;
	private Object type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
