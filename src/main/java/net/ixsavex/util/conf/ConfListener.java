package net.ixsavex.util.conf;

import java.util.EventListener;

/**
 * Told by Conf, synchronously, which keys changed.
 */
public interface ConfListener extends EventListener {

    public void confChanged(ConfEvent confEvent);

}
