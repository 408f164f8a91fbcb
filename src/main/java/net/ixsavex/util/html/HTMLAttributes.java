package net.ixsavex.util.html;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Attributes of an HTML element, in the order they were first set. A null value removes the
 * attribute.
 */
public class HTMLAttributes {

    /**
     * A boolean attribute (checked) is stored with a null value and printed bare.
     */
    private Map<String, String> attributeMap = new LinkedHashMap<String, String>();

    public HTMLAttributes() {
    }

    /**
     * A new instance that later changes on either side leave the other alone.
     */
    public HTMLAttributes copy() {
        HTMLAttributes copy = new HTMLAttributes();
        copy.attributeMap.putAll(attributeMap);
        return copy;
    }

    public void setType(String type) {
        setAttribute("type", type);
    }

    public String getId() {
        return attributeMap.get("id");
    }

    public void setId(String id) {
        setAttribute("id", id);
    }

    public void setValue(String value) {
        setAttribute("value", value);
    }

    public void setChecked(boolean checked) {
        if (checked) {
            attributeMap.put("checked", null);
        } else {
            attributeMap.remove("checked");
        }
    }

    Map<String, String> getAttributeMap() {
        return attributeMap;
    }

    private void setAttribute(String name, String value) {
        if (value == null) {
            attributeMap.remove(name);
        } else {
            attributeMap.put(name, value);
        }
    }

}
