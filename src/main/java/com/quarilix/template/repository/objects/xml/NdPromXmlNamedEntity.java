package com.quarilix.template.repository.objects.xml;

import com.quarilix.template.repository.objects.NdPromNamedContent;
import com.quarilix.template.repository.objects.NdPromTextContent;
public class NdPromXmlNamedEntity extends NdPromXmlEntity implements NdPromNamedContent {

}
