package com.quarilix.rma;

public interface NdRMACredentialsProvider {
    void setPassword(String value);

    void setUser(String value);
}
