package com.nokia.em.bts.rp.master.connection;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Provider;

/**
 * This providers the CoreAsset version of SecureRandomSpi.
 */
public final class CoreAssetSecureRandomProvider extends Provider 
{
    /** Provider name */
    public static final String PROVIDER = "CoreAsset";
    /** Algorithm */
    public static final String ALGORITHM = "SHA1PRNG";
    
    /** Algorithm name pattern according to j2se documentation */
    private static final String ALGORITHM_SUBNAME = "SecureRandom.";
    /** Name of the implementing class */
    private static final String IMPLEMENTING_CLASS = "com.nokia.em.bts.coreasset.connection.CoreAssetSecureRandomSpi";
    
    /** Constructor */
    public CoreAssetSecureRandomProvider() 
    {
        // Registers under the provider name "CoreAsset" with version 1.0, so
        // SecureRandom.getInstance calls that name this provider are looked up here.
        super(PROVIDER, 1.0, "CoreAsset implementation of SecureRandom provider.");
        
        // The put runs inside doPrivileged, so registration uses this class's own permissions when
        // a security manager is installed.
        AccessController.doPrivileged(new PrivilegedAction()
        {
            public Object run() 
            { 
                // Maps the service key "SecureRandom.SHA1PRNG" to the implementing class, which is
                // given by name only.
                put(ALGORITHM_SUBNAME  + ALGORITHM, IMPLEMENTING_CLASS); 
                return null; 
            } 
        });
    }   
}
