package com.quarilix.rma;

import com.quarilix.repository.base.NdCredentialsProvider;
import com.quarilix.util.credentials.NdBaseConnection;
import com.quarilix.util.credentials.NdBaseCredentials;
import com.quarilix.util.credentials.NdBaseUserPasswordCredentials;

/**
 * Gives the user and password the web-application generator was started with to every
 * repository connection it opens, without asking.
 */
public class NdRMACredentialsProvider implements NdCredentialsProvider {

    private String user;
    private String password;

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public NdBaseCredentials getCredentials(NdBaseConnection connection) {
        NdBaseUserPasswordCredentials credentials = new NdBaseUserPasswordCredentials();
        credentials.setUser(user);
        credentials.setPassword(password);
        return credentials;
    }
}
