package com.quarilix.template.repository.objects.rules;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromSrlInitializerTextContent extends NdPromTextContent {
}
