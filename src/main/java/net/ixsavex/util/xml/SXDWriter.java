/*
 * Writes drawing markup made of elements prefixed draw:, svg: and text: on top of
 * DefaultXMLWriter, turning integer lengths into strings with a unit. Coordinates and sizes get
 * the suffix "pt", and the overridden int addAttribute appends it too, so any int attribute
 * written through this class becomes a length. Element helpers open a tag, add attributes and
 * close it in one call. Page, group and text-box helpers come in open/close pairs that the caller
 * must nest correctly.
 */
package net.ixsavex.util.xml;

import java.awt.Dimension;
import java.awt.Point;
import java.io.IOException;

public class SXDWriter extends DefaultXMLWriter {

    /**
     * Fixed at "pt" with no setter, and appended to every integer length this class writes.
     */
    private String unit = "pt";

    public SXDWriter() {
        super();
    }

    public String getUnit() {
        return unit;
    }

    public void openPage(String name, String styleName, String masterPageName) throws IOException {
        this.startOpenTag("draw:page");
        this.addAttribute("draw:name", name);
        this.addAttribute("draw:style-name", styleName);
        this.addAttribute("draw:master-page-name", masterPageName);
        this.endOpenTag();
    }

    public void closePage() throws IOException {
        this.closeTag("draw:page");
    }

    public void openGroup() throws IOException {
        this.openTag("draw:g");
    }

    public void closeGroup() throws IOException {
        this.closeTag("draw:g");
    }

    /**
     * Leaves the tag open so the caller can add attributes, then call endOpenTag, write content,
     * and finish with closeTextBox.
     */
    public void startTextBoxOpenTag() throws IOException {
        this.startOpenTag("draw:text-box");
    }

    public void addTextElement(String text) throws IOException {
        this.openTag("text:p");
        this.addText(text);
        this.closeTag("text:p");
    }

    public void closeTextBox() throws IOException {
        this.closeTag("draw:text-box");
    }

    @Override
    public void addAttribute(String keyName, int value) throws IOException {
        // Makes int attributes carry the unit, so addAttribute("svg:x1", 12) writes "12pt".
        this.addAttribute(keyName, String.valueOf(value) + unit);
    }

    public void addLayerAttribute(String layerName) throws IOException {
        this.addAttribute("draw:layer", layerName);
    }

    public void addStyleNameAttribute(String styleName) throws IOException {
        this.addAttribute("draw:style-name", styleName);
    }

    public void addTypeAttribute(String type) throws IOException {
        this.addAttribute("draw:type", type);
    }

    public void addIdAttribute(String id) throws IOException {
        this.addAttribute("draw:id", id);
    }

    public void addXAttribute(int x) throws IOException {
        // For example, x = 10 is written as "10pt".
        this.addAttribute("svg:x", String.valueOf(x) + unit);
    }

    public void addYAttribute(int y) throws IOException {
        this.addAttribute("svg:y", String.valueOf(y) + unit);
    }

    public void addWidthAttribute(int width) throws IOException {
        this.addAttribute("svg:width", String.valueOf(width) + unit);
    }

    public void addHeightAttribute(int height) throws IOException {
        this.addAttribute("svg:height", String.valueOf(height) + unit);
    }

    public void addPositionAttributes(Point p) throws IOException {
        this.addXAttribute(p.x);
        this.addYAttribute(p.y);
    }

    public void addDimensionAttributes(Dimension dim) throws IOException {
        this.addWidthAttribute(dim.width);
        this.addHeightAttribute(dim.height);
    }

    public void addTransformAttribute(String transform) throws IOException {
        this.addAttribute("draw:transform", transform);
    }

    /**
     * The end angle is derived as start + sweep, so start 30 and sweep 90 give start-angle "30"
     * and end-angle "120". Angles are passed as strings and so get no unit.
     */
    public void addArcElement(int x, int y, int width, int height, int start, int sweep, String layerName, String styleName) throws IOException {
        this.startOpenTag("draw:ellipse");
        this.addAttribute("draw:kind", "arc");
        this.addLayerAttribute(layerName);
        this.addStyleNameAttribute(styleName);
        this.addXAttribute(x);
        this.addYAttribute(y);
        this.addWidthAttribute(width);
        this.addHeightAttribute(height);
        this.addAttribute("draw:start-angle", String.valueOf(start));
        this.addAttribute("draw:end-angle", String.valueOf(sweep + start));
        this.closeEmptyTag();
    }

    public void addLineElement(Point c1, Point c2, String layerName, String styleName) throws IOException {
        this.startOpenTag("draw:line");
        this.addLayerAttribute(layerName);
        this.addStyleNameAttribute(styleName);
        // These calls resolve to the int overload, so the unit is added, for example c1.x = 4
        // gives "4pt".
        this.addAttribute("svg:x1", c1.x);
        this.addAttribute("svg:y1", c1.y);
        this.addAttribute("svg:x2", c2.x);
        this.addAttribute("svg:y2", c2.y);
        this.closeEmptyTag();
    }

    public void addConnectorElement(ConnectorParameters parameters, String type) throws IOException {
        this.startOpenTag("draw:connector");
        // A null type or "default" leaves the draw:type attribute out.
        if ((type != null) && (!type.equals("default"))) {
            this.addTypeAttribute(type);
        }
        this.addLayerAttribute(parameters.layer);
        this.addStyleNameAttribute(parameters.styleName);
        this.addAttribute("draw:start-shape", parameters.startShape);
        this.addAttribute("draw:end-shape", parameters.endShape);
        // Glue points are converted to strings first, so they are written as bare numbers without
        // the unit.
        this.addAttribute("draw:start-glue-point", String.valueOf(parameters.startGluePoint));
        this.addAttribute("draw:end-glue-point", String.valueOf(parameters.endGluePoint));
        this.closeEmptyTag();
    }


    /**
     * The angle uses Java's double formatting with no unit, so 1.5 gives "rotate(1.5)".
     */
    public String getRotate(double angle) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("rotate(").append(String.valueOf(angle)).append(")");
        return strBuf.toString();
    }

    /**
     * Both offsets carry the unit, so (5, 10) gives "translate(5pt 10pt)".
     */
    public String getTranslate(int x, int y) {
        StringBuffer strBuf = new StringBuffer();
        strBuf.append("translate(").append(x).append(unit).append(" ").append(y).append(unit).append(")");
        return strBuf.toString();
    }


    /**
     * Mutable holder whose fields addConnectorElement reads directly. Fields that are never set
     * stay null or 0.
     */
    public static class ConnectorParameters {

        private String startShape;
        private String endShape;
        private String layer;
        private String styleName;
        private int startGluePoint;
        private int endGluePoint;

        public ConnectorParameters() {
        }

        public void setStartShape(String startShape) {
            this.startShape = startShape;
        }

        public void setEndShape(String endShape) {
            this.endShape = endShape;
        }

        public void setStyleName(String styleName) {
            this.styleName = styleName;
        }

        public void setLayer(String layer) {
            this.layer = layer;
        }

        public void setStartGluePoint(int startGluePoint) {
            this.startGluePoint = startGluePoint;
        }

        public void setEndGluePoint(int endGluePoint) {
            this.endGluePoint = endGluePoint;
        }

    }

}
