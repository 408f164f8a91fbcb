package net.ixsavex.simplegrille.api;

import net.ixsavex.util.text.LibelleHolder;

public interface SimpleDescripteurPere extends LibelleHolder {

    public String getIddesc();

    public SimpleFamille getSimpleFamille();

    /**
     * The builder resolves a fils's idctxt only within this list, so a fils's contexte must belong
     * to its père's list.
     */
    public SimpleContexteList getSimpleContexteList();

    public boolean hasExpectedFilsCount();

    /**
     * Le nombre de descripteurs enfants attendu pour ce descripteur dans ce contexte.
     * <p>Ce nombre vaut au minimum 1. Le cas où il n'y a pas de valeurs précisées est donc représenté par la valeur 1.
     * C'est pourquoi pour tester s'il y a ou non des valeurs précisées, il faut passer par hasExpectedFilsCount().
     */
    public int getExpectedFilsCount(SimpleContexte simpleContexte);


}
