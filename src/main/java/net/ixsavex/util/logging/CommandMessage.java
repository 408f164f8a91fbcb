package net.ixsavex.util.logging;

import java.util.List;

import net.ixsavex.util.localisation.ResourceItem;

/**
 * The outcome of a command: a title, and either a list of errors or a process log.
 */
public interface CommandMessage {

    public boolean isErrorMessage();

    public ResourceItem getTitleResourceItem();

    public boolean hasMultiError();

    public List<ResourceItem> getMultiErrorList();

    public boolean hasLog();

    /**
     * One line of the log an item.
     */
    public List<String> getProcessLog();

}
