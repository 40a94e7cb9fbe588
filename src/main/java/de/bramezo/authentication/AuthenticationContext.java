/*
 * Entity with no fields of its own; users, roles and permissions reference one to share a scope.
 */
package de.bramezo.authentication;

public class AuthenticationContext extends Entity
{
}
