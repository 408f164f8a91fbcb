/*
 * Callback that asks for the view of the parent descriptor with the given iddesc.
 */
package fr.belradex.simplegrille.panels;

public interface DescripteurChangeHandler {
    
    public void goToDescripteur(String iddesc);

}
