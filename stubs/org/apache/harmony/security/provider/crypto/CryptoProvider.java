package org.apache.harmony.security.provider.crypto;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Stand-in for the platform's "Crypto" security provider, which later Android versions (and the JVM that hosts
 * the app here) no longer have. It offers SecureRandom "SHA1PRNG" only, the one algorithm the app asks it for:
 * seeded before first use, it gives the same bytes for the same seed, so a key made from a seed can be made again.
 * The host registers it through java.security beside this file (see README).
 */
public final class CryptoProvider extends Provider
{
    private static final long serialVersionUID = 1L;

    public CryptoProvider()
    {
        super("Crypto", "1.0", "SHA1PRNG stand-in");
        // Android's provider also had SHA-1 and DSA; asking this one for them throws
        // NoSuchAlgorithmException.
        put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
    }

    /** The JDK's own SHA1PRNG does the work. */
    public static final class Sha1Prng extends SecureRandomSpi
    {
        private static final long serialVersionUID = 1L;
        private final SecureRandom random;

        public Sha1Prng() throws NoSuchAlgorithmException, NoSuchProviderException
        {
            random = SecureRandom.getInstance("SHA1PRNG", "SUN");
        }

        @Override
        protected void engineSetSeed(byte[] seed)
        {
            random.setSeed(seed);
        }

        @Override
        protected void engineNextBytes(byte[] bytes)
        {
            random.nextBytes(bytes);
        }

        @Override
        protected byte[] engineGenerateSeed(int numBytes)
        {
            return random.generateSeed(numBytes);
        }
    }
}
