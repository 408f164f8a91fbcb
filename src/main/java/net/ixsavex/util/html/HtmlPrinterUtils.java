/*
 * Helpers that write recurring fragments through an HtmlPrinter: a localized label followed by a
 * colon, a label-and-colon pair of table cells, and a paragraph showing a CommandMessage. All
 * output goes through the printer's append, localize, escape and start/end calls. Each helper
 * closes every element it opens.
 */
package net.ixsavex.util.html;

import java.util.List;

import net.ixsavex.util.localisation.ResourceItem;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.logging.ProcessLogUtils;

public class HtmlPrinterUtils {

    private HtmlPrinterUtils() {
    }

    /**
     * The non-breaking space keeps the colon on the same line as the label before it.
     */
    public static void printColon(HtmlPrinter htmlPrinter) {
        htmlPrinter.append("&nbsp;: ");
    }

    public static void printLibColon(HtmlPrinter htmlPrinter, String key) {
        htmlPrinter.localize(key);
        printColon(htmlPrinter);
    }

    /**
     * Writes two cells, the localized key and a padded colon, and leaves the row and the value
     * cell to the caller; isTop top-aligns both cells so they line up with a taller value cell.
     */
    public static void printLibCells(HtmlPrinter htmlPrinter, String key, boolean isTop) {
        if (isTop) {
            htmlPrinter.startCellWithTopAlign();
        } else {
            htmlPrinter.startCell();
        }
        htmlPrinter.localize(key);
        htmlPrinter.endCell();
        if (isTop) {
            htmlPrinter.startCellWithTopAlign();
        } else {
            htmlPrinter.startCell();
        }
        htmlPrinter.append("&nbsp;:&nbsp;");
        htmlPrinter.endCell();
    }

    /**
     * The title goes in a span of class2 for an error message and of class1 otherwise. Then either
     * each multi-error item appears on its own line in small class2 text, or, when there is no
     * such list, the escaped process log appears in a pre. A message that has both shows only the
     * error list.
     */
    public static void printCommandMessage(HtmlPrinter htmlPrinter, CommandMessage commandMessage, String class1, String class2) {
        String spanClass = class1;
        if (commandMessage.isErrorMessage()) {
            spanClass = class2;
        }
        htmlPrinter.startP();
        htmlPrinter.startSpan(spanClass);
        htmlPrinter.localize(commandMessage.getTitleResourceItem());
        htmlPrinter.endSpan();
        if (commandMessage.hasMultiError()) {
            List<ResourceItem> multiErrorList = commandMessage.getMultiErrorList();
            htmlPrinter.startSpan(class2);
            htmlPrinter.startSmall();
            for (ResourceItem resourceItem : multiErrorList) {
                htmlPrinter.appendBr();
                htmlPrinter.localize(resourceItem);
            }
            htmlPrinter.endSmall();
            htmlPrinter.endSpan();
        } else if (commandMessage.hasLog()) {
            htmlPrinter.appendBr();
            htmlPrinter.startPre();
            htmlPrinter.escape(ProcessLogUtils.toString(commandMessage.getProcessLog()), true);
            htmlPrinter.endPre();
        }
        htmlPrinter.endP();
    }

}
