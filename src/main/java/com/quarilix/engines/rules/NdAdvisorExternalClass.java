package com.quarilix.engines.rules;

public class NdAdvisorExternalClass {
}
