/*
 * Checked exception that SessionManager.checkSession throws for a missing, expired or insufficient
 * session.
 */
package de.bramezo.authentication;

public class AuthorizationException extends Exception
{
    public AuthorizationException(String msg)
    {
        super(msg);
    }
}
