/*
 * Marker interface with no methods, so implementing it requires nothing.
 */
package net.ixsavex.simplegrille.api;

public interface SimpleAtlasListener {

}
