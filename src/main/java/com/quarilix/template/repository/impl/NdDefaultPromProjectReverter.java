package com.quarilix.template.repository.impl;

public class NdDefaultPromProjectReverter
{}
