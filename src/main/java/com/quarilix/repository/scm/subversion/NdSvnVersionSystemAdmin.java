package com.quarilix.repository.scm.subversion;

public interface NdSvnVersionSystemAdmin
{}
