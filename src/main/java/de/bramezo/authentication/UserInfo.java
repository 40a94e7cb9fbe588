/*
 * Username and names returned by findUser; only the username can be read.
 */
package de.bramezo.authentication;

public class UserInfo
{
    private String username;
    private String firstname;
    private String lastname;

    public String getUsername()
    {
        return username;
    }
}
