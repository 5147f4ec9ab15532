package com.quarilix.template.repository.events;

public interface NdPromObjectEventListener
{}
