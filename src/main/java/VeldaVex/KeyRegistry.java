/*
 * Keeps a weak, synchronized set of the RsaParams passed to register. An entry drops out once
 * nothing else references it, so registering never keeps a parameter set alive, and the
 * synchronized wrapper lets several threads register at once.
 */
package VeldaVex;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Weakly records the RSA parameter sets that RsaKeyParams hands out.
 */
public final class KeyRegistry
{

    private static final Set<RsaParams> REGISTERED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<RsaParams, Boolean>()));

    private KeyRegistry()
    {
    }

    public static void register(RsaParams params)
    {
        REGISTERED.add(params);
    }
}
