/*
 * Stand-in for the Poseidon framework's UserProfile: an FTP user with a home folder and access
 * rights, kept in Apache FtpServer's user manager.
 */
package com.nokia.em.poseidon.comm.ftp;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

/**
 * An FTP user.
 */
public class UserProfile
{
    private final BaseUser myUser = new BaseUser();
    private final UserManager myUserManager;

    /**
     * Creates a user and stores it in the user manager.
     *
     * @param userManager where the user is kept
     * @param userName user name
     * @param password password
     * @param homeFolder home folder of the user
     */
    UserProfile(UserManager userManager, String userName, String password, String homeFolder)
    {
        myUserManager = userManager;
        myUser.setName(userName);
        myUser.setPassword(password);
        myUser.setHomeDirectory(homeFolder);
        save();
    }

    public String getUserName()
    {
        return myUser.getName();
    }

    /**
     * Gives the user its rights in the home folder: reading is always allowed, writing only when asked.
     *
     * @param path the folder, the user's home
     * @param read read right
     * @param write write right
     */
    public void createAccessRight(String path, boolean read, boolean write)
    {
        List<Authority> authorities = new ArrayList<Authority>();
        if (write)
        {
            authorities.add(new WritePermission());
        }
        myUser.setAuthorities(authorities);
        save();
    }

    private void save()
    {
        try
        {
            myUserManager.save(myUser);
        }
        catch (org.apache.ftpserver.ftplet.FtpException e)
        {
            throw new IllegalStateException("Cannot store user " + getUserName(), e);
        }
    }
}
