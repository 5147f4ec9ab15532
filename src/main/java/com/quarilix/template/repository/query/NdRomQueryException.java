package com.quarilix.template.repository.query;

import com.quarilix.template.repository.NdRomException;
public class NdRomQueryException extends NdRomException {
}
