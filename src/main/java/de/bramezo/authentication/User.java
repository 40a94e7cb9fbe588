/*
 * Account Entity of one context holding a password hash, names, roles and modification stamps.
 * Roles live in a VList whose stored value getRoles returns; SessionManager walks these roles for
 * permission checks. The modification setters implement IModifiable and IBlame so that code
 * outside this class can stamp each change.
 */
package de.bramezo.authentication;

import de.bramezo.util.IBlame;
import de.bramezo.util.IModifiable;
import de.bramezo.util.InitializedObject;
import de.bramezo.validation.objects.VList;

import java.sql.Timestamp;
import java.util.List;

public class User extends Entity implements InitializedObject, IModifiable, IBlame
{
    private AuthenticationContext context;
    private String username;
    /**
     * Holds whatever setPassword is given; the tests and the host store the hex hash from
     * SessionManager.cryptPassword here, not the plain text.
     */
    private String password;
    private String firstname;
    private String lastname;
    private VList<Role> roles = new VList<Role>();
    private Timestamp modificationTime;
    private String modificationUserId;

    private User()
    {
    }

    public User(AuthenticationContext context, String username, String firstname, String lastname)
    {
        this.context = context;
        this.username = username;
        this.firstname = firstname;
        this.lastname = lastname;
    }

    public AuthenticationContext getContext()
    {
        return context;
    }

    public String getUsername()
    {
        return username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public List<Role> getRoles()
    {
        return roles.getStoredValue();
    }

    /**
     * Applying right after adding makes the new role visible at once through getRoles and
     * therefore in permission checks.
     */
    public void addRole(Role role)
    {
        roles.add(role);
        roles.apply(false);
    }

    @Override
    public void initialized()
    {
        // Applies the role list just as addRole does, without adding anything.
        roles.apply(false);
    }

    public Timestamp getModificationTime()
    {
        return modificationTime;
    }

    @Override
    public void setModificationTime(Timestamp modificationTime)
    {
        this.modificationTime = modificationTime;
    }

    public String getModificationUserId()
    {
        return modificationUserId;
    }

    @Override
    public void setModificationUserId(String modificationUserId)
    {
        this.modificationUserId = modificationUserId;
    }
}
