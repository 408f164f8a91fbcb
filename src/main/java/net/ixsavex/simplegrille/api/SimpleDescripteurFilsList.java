package net.ixsavex.simplegrille.api;

/**
 * Liste de SimpleDescripteurFils d'un SimpleAtlas.
 */
public interface SimpleDescripteurFilsList {

    public int getSimpleDescripteurFilsCount();

    /**
     * idx runs from 0 to getSimpleDescripteurFilsCount() minus one.
     */
    public SimpleDescripteurFils getSimpleDescripteurFils(int idx);

}
