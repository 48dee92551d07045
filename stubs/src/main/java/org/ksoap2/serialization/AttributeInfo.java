/*
 * Stand-in for ksoap2-android (not served by any registry): an attribute of a SoapObject's element.
 */
package org.ksoap2.serialization;

public class AttributeInfo extends PropertyInfo {
}
