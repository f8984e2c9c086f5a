/*
 * Stand-in for the Poseidon framework's UserCredentials: a user name and its password.
 */
package com.nokia.em.poseidon.util.security;

/**
 * User name and password.
 */
public class UserCredentials
{
    private final String myName;
    private final String myPassword;

    UserCredentials(String name, String password)
    {
        myName = name;
        myPassword = password;
    }

    public String getName()
    {
        return myName;
    }

    public String getPassword()
    {
        return myPassword;
    }
}
