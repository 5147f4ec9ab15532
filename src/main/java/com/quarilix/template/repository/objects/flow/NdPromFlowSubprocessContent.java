package com.quarilix.template.repository.objects.flow;

import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromFlowSubprocessContent extends NdPromFlowTaskContent {

}
