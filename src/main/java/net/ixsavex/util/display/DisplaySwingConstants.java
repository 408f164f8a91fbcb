/*
 * String keys shared with implementing classes such as GridBagLayoutBuilder, which can use them
 * without qualification; every value is distinct and every value but THROWABLE_TITLE starts with
 * button_.
 */
package net.ixsavex.util.display;

public interface DisplaySwingConstants {

    public final static String BROWSE_BUTTON = "button_browse";
    public final static String CLOSE_BUTTON = "button_close";
    public final static String CANCEL_BUTTON = "button_cancel";
    public final static String EXPORT_BUTTON = "button_export";
    public final static String IMPORT_BUTTON = "button_import";
    public final static String SELECT_BUTTON = "button_select";
    public final static String ACCEPT_BUTTON = "button_accept";
    public final static String YES_BUTTON = "button_yes";
    public final static String NO_BUTTON = "button_no";
    public final static String CENTER_BUTTON = "button_center";
    public final static String EDIT_BUTTON = "button_edit";
    public final static String DELETE_BUTTON = "button_delete";
    public final static String COPY_BUTTON = "button_copy";
    public final static String PASTE_BUTTON = "button_paste";
    public final static String MERGE_BUTTON = "button_merge";
    public final static String CREATE_BUTTON = "button_create";
    public final static String MORE_BUTTON = "button_more";
    public final static String COMPILE_BUTTON = "button_compile";
    public final static String LINEWRAP_BUTTON = "button_linewrap";
    /**
     * Unlike the other keys, this one names a title rather than a button and has no button_
     * prefix.
     */
    public final static String THROWABLE_TITLE = "throwable_title";
    public final static String CLEAR_BUTTON = "button_clear";
}
