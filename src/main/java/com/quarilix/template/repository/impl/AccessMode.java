package com.quarilix.template.repository.impl;

public class AccessMode
{}
