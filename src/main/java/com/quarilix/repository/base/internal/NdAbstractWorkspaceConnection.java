package com.quarilix.repository.base.internal;

import java.util.Hashtable;
import java.util.Map;

import com.quarilix.repository.base.NdRepositoryException;
import com.quarilix.repository.base.NdWorkspace;
import com.quarilix.repository.base.NdWorkspaceConnection;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.credentials.NdBaseCredentialsFactory;
import com.quarilix.util.credentials.NdBaseUserCredentials;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;
import com.quarilix.util.crypto.NdEncryptionManager;

/**
 * The common part of the connections: name, user, password, repository name, whether the
 * credentials are kept, and the table of connection arguments that they are stored as. A subclass
 * adds its own arguments and opens its store. An argument is named as the parameter of a
 * connection instance that holds it ("com_quarilix_repository_..."), the name the builder reads.
 */
public abstract class NdAbstractWorkspaceConnection implements NdWorkspaceConnection
{
    public static final String REPOSITORY_CLASS_ARG = "com_quarilix_repository_connectionclass";
    public static final String NAME_ARG = "com_quarilix_repository_name";
    public static final String USER_ARG = "com_quarilix_repository_username";
    public static final String PASSWORD_ARG = "com_quarilix_repository_password";
    public static final String REPOSITORY_NAME_ARG = "com_quarilix_repository_repositoryname";
    public static final String PERSIST_CREDENTIALS_ARG = "com_quarilix_repository_persist_credentials";

    private String name;
    private String user;
    private String password;
    private String repositoryName;
    private String persistCredentials;
    private NdBaseCredentials credentials;
    private NdClassLoadingContext classLoadingContext;
    private NdEncryptionManager encryptionManager;

    protected NdAbstractWorkspaceConnection()
    {
    }

    protected NdAbstractWorkspaceConnection(Map args)
    {
        name = (String) args.get(NAME_ARG);
        user = (String) args.get(USER_ARG);
        password = (String) args.get(PASSWORD_ARG);
        repositoryName = (String) args.get(REPOSITORY_NAME_ARG);
        persistCredentials = (String) args.get(PERSIST_CREDENTIALS_ARG);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getUser()
    {
        return user;
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public String getRepositoryName()
    {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName)
    {
        this.repositoryName = repositoryName;
    }

    /** @return whether the password is kept where the connection is stored (not unless it is said). */
    public boolean isPersistCredentials()
    {
        return "true".equals(persistCredentials);
    }

    public void setPersistCredentials(boolean persistCredentials)
    {
        this.persistCredentials = String.valueOf(persistCredentials);
    }

    /** @return the credentials set, else the user and password as credentials, else null. */
    public NdBaseCredentials getCredentials()
    {
        if (credentials != null || user == null)
            return credentials;
        NdBaseUserPasswordCredentials c = new NdBaseUserPasswordCredentials();
        c.setUser(user);
        c.setPassword(password);
        c.setEncryptionManager(encryptionManager);
        return c;
    }

    /** Sets the credentials; user credentials set the user (and password) too. */
    public void setCredentials(NdBaseCredentials credentials)
    {
        this.credentials = credentials;
        if (credentials instanceof NdBaseUserCredentials)
            user = ((NdBaseUserCredentials) credentials).getUser();
        if (credentials instanceof NdBaseUserPasswordCredentials)
            password = ((NdBaseUserPasswordCredentials) credentials).getPassword();
    }

    public NdBaseCredentialsFactory getCredentialsFactory()
    {
        return NdBaseUserPasswordCredentials::new;
    }

    public NdClassLoadingContext getClassLoadingContext()
    {
        return classLoadingContext;
    }

    public void setClassLoadingContext(NdClassLoadingContext classLoadingContext)
    {
        this.classLoadingContext = classLoadingContext;
    }

    /** @return the manager that the stored password is encrypted with, or null. */
    public NdEncryptionManager getEncryptionManager()
    {
        return encryptionManager;
    }

    public void setEncryptionManager(NdEncryptionManager encryptionManager)
    {
        this.encryptionManager = encryptionManager;
    }

    public String getRepositoryClassName()
    {
        return getClass().getName();
    }

    public Hashtable getConnectionArgs()
    {
        Hashtable<String, String> args = new Hashtable<String, String>();
        args.put(REPOSITORY_CLASS_ARG, getRepositoryClassName());
        put(args, NAME_ARG, name);
        put(args, USER_ARG, user);
        put(args, PASSWORD_ARG, password);
        put(args, REPOSITORY_NAME_ARG, repositoryName);
        put(args, PERSIST_CREDENTIALS_ARG, persistCredentials);
        return args;
    }

    protected static void put(Hashtable<String, String> args, String key, String value)
    {
        if (value != null)
            args.put(key, value);
    }

    /** Two connections reach the same workspace when their kind and store arguments match. */
    public boolean isSameWorkspace(NdWorkspaceConnection other)
    {
        if (other == null || !other.getRepositoryClassName().equals(getRepositoryClassName()))
            return false;
        Hashtable a = getConnectionArgs();
        Hashtable b = other.getConnectionArgs();
        for (String k : new String[] { NAME_ARG, PASSWORD_ARG, PERSIST_CREDENTIALS_ARG })
        {
            a.remove(k);
            b.remove(k);
        }
        return a.equals(b);
    }

    public NdWorkspace openWorkspace() throws NdRepositoryException
    {
        return new NdStoreWorkspace(this, openStore());
    }

    protected abstract NdRepositoryStore openStore() throws NdRepositoryException;

    @Override
    public String toString()
    {
        return name != null ? name : getSystemDescription();
    }
}
