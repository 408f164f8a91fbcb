package net.ixsavex.util.localisation;

/**
 * A message to localise. Its form is known only to the caller that makes it and to the
 * HtmlPrinter that localises it.
 */
public interface ResourceItem {
}
