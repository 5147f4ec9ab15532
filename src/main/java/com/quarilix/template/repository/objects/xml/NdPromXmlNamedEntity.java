package com.quarilix.template.repository.objects.xml;

import com.quarilix.template.repository.objects.NdPromNamedContent;

/** An XML item that has a name and a comment (a rule service, deployment or system definition). */
public class NdPromXmlNamedEntity extends NdPromXmlEntity implements NdPromNamedContent {
}
