package com.quarilix.template.repository.query;

public class NdRomQueryFactory {
}
