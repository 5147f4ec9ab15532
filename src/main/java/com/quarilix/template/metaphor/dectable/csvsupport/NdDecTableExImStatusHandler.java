package com.quarilix.template.metaphor.dectable.csvsupport;

public interface NdDecTableExImStatusHandler {
}
