/*
 * Carries the Conf that changed and the names of the changed keys. It holds one name for an
 * immediate change, or the list collected during queued batching, copied into an array when the
 * event is built.
 */
package net.ixsavex.util.conf;

import java.util.EventObject;
import java.util.List;

/**
 * Évènement émis lorsqu'un ou plus paramètre contenu dans l'instance de {@link Conf} change sa valeur.
 *
 */
public class ConfEvent extends EventObject {

    private Conf conf;
    private String[] paramNameArray;

    public ConfEvent(Conf conf, String oneParamName) {
        super(conf);
        this.conf = conf;
        this.paramNameArray = new String[1];
        this.paramNameArray[0] = oneParamName;
    }

    public ConfEvent(Conf conf, List<String> paramNameList) {
        super(conf);
        this.conf = conf;
        this.paramNameArray = paramNameList.toArray(new String[paramNameList.size()]);
    }

    /**
     * The index runs from 0 to getParamNameCount() - 1. A batch event may list the same name more
     * than once.
     */
    public String getParamName(int i) {
        return paramNameArray[i];
    }

    public int getParamNameCount() {
        return paramNameArray.length;
    }

    public Conf getConfMap() {
        return conf;
    }

}
