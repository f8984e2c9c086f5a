package com.nokia.em.bts.rp.master.connection;

import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.util.Arrays;
import java.util.Random;

/**
 * Service provider interface for creating an RNG for the java.security.SecureRandom class.
 */
public class CoreAssetSecureRandomSpi extends SecureRandomSpi 
{
    /** Random generator which is used for the actual generation */
    private Random myRandom = new SecureRandom();

    /**
     * Reseeds the underlying PRNG with supplied input.
     */
    protected void engineSetSeed(byte[] seed) 
    {
        // The seed array is reduced to its Arrays.hashCode value, and a null array gives 0.
        // SecureRandom adds this to its existing seed rather than replacing it.
        myRandom.setSeed(Arrays.hashCode(seed));
    }
    
    /**
     * Retrieves random bytes from the underlying PRNG engine.
     */ 
    protected void engineNextBytes(byte[] bytes) 
    {
        myRandom.nextBytes(bytes);
    }
    
    /**
     * Generates a seed if required (will use underlying engine to do so if applicable)
     * and return the desired number of seed bytes.
     */
    protected byte[] engineGenerateSeed(int numBytes) 
    {
        // numBytes must not be negative, or array creation throws NegativeArraySizeException. Zero
        // returns an empty array.
        byte[] bytes = new byte[numBytes];
        myRandom.nextBytes(bytes);
        return bytes;
    }
}
