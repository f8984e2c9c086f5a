/*
 * Stand-in for the Poseidon framework's UserCredentialsFactory: random temporary accounts for the
 * file transfer servers.
 */
package com.nokia.em.poseidon.util.security;

import java.security.SecureRandom;

/**
 * Creates temporary accounts.
 */
public final class UserCredentialsFactory
{
    private static final UserCredentialsFactory myInstance = new UserCredentialsFactory();

    private static final String CHARACTERS = "abcdefghijkmnopqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    private final SecureRandom myRandom = new SecureRandom();

    public static UserCredentialsFactory getInstance()
    {
        return myInstance;
    }

    /**
     * Creates a random user name and password.
     *
     * @return the account
     */
    public UserCredentials generateTemporaryAccount()
    {
        return new UserCredentials("tmp" + randomText(8), randomText(16));
    }

    private String randomText(int length)
    {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++)
        {
            text.append(CHARACTERS.charAt(myRandom.nextInt(CHARACTERS.length())));
        }
        return text.toString();
    }

    /** Private constructor. */
    private UserCredentialsFactory()
    {
    }
}
